/*
 * Reports device and app identity strings. Each getter reads its value from Build or the
 * PackageManager on the first request and caches it in a static field for later calls. A failed
 * package lookup returns an empty string without caching it, so the next call tries again.
 */
package com.n1693.sdk.bean;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.n1693.sdk.util.N1693Utils;

public class SdkInfo {

    private static final String SYSTEM_NAME = "android";            //系统名：android
    private static String sSystemVersion;     //系统版本号：3.4
    private static String sDeviceName;        //手机设备型号：gn-100
    private static String sManufacturer;   //手机厂商：oppo
    private static String sPackageName;
    private static String sAppName;
    private static String sAppVersionName;
    /**
     * Fixed SDK version string returned by getN1693SdkVersion; unlike the other values it is never
     * looked up.
     */
    private final static String N1693_VERSION = "1.0.0";

    public static String getSystemVersion() {
        if (sSystemVersion == null) {
            sSystemVersion = Build.VERSION.RELEASE;
        }
        return sSystemVersion;
    }

    public static String getDeviceName() {
        if (sDeviceName == null) {
            sDeviceName = Build.MODEL;
        }
        return sDeviceName;
    }

    public static String getVendor() {
        if (sManufacturer == null) {
            sManufacturer = Build.MANUFACTURER;
        }
        return sManufacturer;
    }

    public static String getPackageName() {
        if (sPackageName == null) {
            sPackageName = N1693Utils.getApp().getPackageName();
        }
        return sPackageName;
    }

    public static String getAppName() {
        if (null == sAppName) {
            try {
                Application app = N1693Utils.getApp();
                // Reads the application label from the app's own package info and converts the
                // returned CharSequence to a String.
                sAppName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).applicationInfo.loadLabel(app.getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The empty result is not stored, so sAppName stays null and the next call repeats
                // the lookup.
                return "";
            }
        }
        return sAppName;
    }

    public static String getAppVersionName() {
        if (null == sAppVersionName) {
            try {
                Application app = N1693Utils.getApp();
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                // If the manifest sets no versionName this stays null, so the lookup repeats on
                // each call and null is returned.
                sAppVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
        return sAppVersionName;
    }

    public static String getN1693SdkVersion() {
        return N1693_VERSION;
    }

    public static String getSystemName() {
        return SYSTEM_NAME;
    }
}
