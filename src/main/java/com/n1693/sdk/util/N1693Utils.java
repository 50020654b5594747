/*
 * Static helpers that keep the Application handed to init and read the SDK config, a JSON file in
 * the app's assets, afresh on each getN1693ConfigByKey call. getAppId and getAppKey are keyed
 * reads of that file. The other helpers cover manifest meta-data, toasts, the clipboard, Unix time
 * in seconds, the default language and random strings.
 */
package com.n1693.sdk.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application the SDK runs in, the SDK config shipped in the app's assets, and small helpers.
 */
public class N1693Utils {

    private static final String CONFIG_FILE = "n1693_config.json";
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Null until init runs; getApp returns whatever was stored last, so callers need init to have
     * run first.
     */
    private static Application sApp;

    public static void init(Application application) {
        sApp = application;
    }

    public static Application getApp() {
        return sApp;
    }

    public static String getAppId(Context context) {
        return getN1693ConfigByKey(context, "app_id");
    }

    public static String getAppKey(Context context) {
        return getN1693ConfigByKey(context, "app_key");
    }

    /**
     * A value of the config file; "" when the key or the file is missing.
     */
    public static String getN1693ConfigByKey(Context context, String key) {
        // The file is reopened and parsed for every key; try-with-resources closes the stream on
        // both the success and the failure path.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // optString gives "" for a missing key, so a missing key and an unreadable file both
            // come back as "".
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optString(key);
        } catch (IOException | JSONException e) {
            N1693Log.e("read " + CONFIG_FILE + " fail: " + e.getMessage());
            return "";
        }
    }

    /**
     * A meta-data value of the application's manifest, or null.
     */
    public static String getMetaDataInApp(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null both when the manifest has no meta-data and when the key is absent or not a
            // string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String unixTimeString() {
        // Whole seconds, truncated: 1234567 ms becomes "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getLanguage() {
        // Only the language part of the default locale, e.g. "en" for en_US.
        return Locale.getDefault().getLanguage();
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is always "uid", whatever the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("uid", text));
    }

    /**
     * n random lower-case letters and digits.
     */
    public static String getRandom(int n) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each position draws independently from the 36 characters, so characters can repeat;
            // an n of 0 or less gives "".
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
