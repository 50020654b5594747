/*
 * Starts the process-wide tracking SDKs before any activity runs. attachBaseContext forwards to
 * AppLifecycle and starts a background thread that stores the Google advertising ID in
 * N1693LocalSaveHelper, where N1693Sdk.init checks for it. onCreate initialises Singular, then
 * AppsFlyer with a key read from the SDK config, then Facebook app events; configuration changes
 * and terminate are only forwarded to AppLifecycle.
 */
package com.n1693.sdk.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.server.AppLifecycle;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import java.io.IOException;
import java.util.Map;

public class N1693Appliction extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppLifecycle.getInstance().attachBaseContext(this, base);
        // Fetch the Google advertising ID off the main thread
        Thread thread = new Thread(() -> {
            // info stays null after any failure, so no ID is stored and the "active" event in
            // N1693Sdk.init is skipped.
            AdvertisingIdClient.Info info = null;
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(base);
            } catch (IOException e) {
                N1693Log.e("getGAI IOException");
            } catch (GooglePlayServicesNotAvailableException e) {
                N1693Log.e("getGAI GooglePlayServicesNotAvailableException");
            } catch (Exception e) {
                // The broad catch keeps any other error from ending the thread with an exception;
                // all three paths only log.
                N1693Log.e("getGAI Exception:" + e.toString());
            }
            if (info != null) {
                String id = info.getId();
                N1693Log.d("gaid= " + id);
                N1693LocalSaveHelper.getInstance().setGoogleAdsId(id);
            }
        });
        thread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppLifecycle sees onCreate before any of the SDKs below are initialised.
        AppLifecycle.getInstance().onCreate(this);
        initSingular();
        // Read from the SDK config by key, the same lookup that supplies the Singular key and
        // secret.
        String AF_DEV_KEY = N1693Utils.getN1693ConfigByKey(this, "af_dev_key");
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Conversion data is only logged, one line per attribute; nothing is stored.
                for (String attrName : conversionData.keySet()) {
                    N1693Log.d("af onConversionDataSuccess: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                N1693Log.d("af onConversionDataFail: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                N1693Log.d("onAppOpenAttribution: This is fake call.");
                for (String attrName : conversionData.keySet()) {

                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                N1693Log.d("af onAttributionFailure: " + errorMessage);
            }
        };
        // init registers the key and listener and start then begins tracking, so these two calls
        // must stay in this order.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, this);
        AppsFlyerLib.getInstance().start(this);

        AppEventsLogger.activateApp(this);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLifecycle.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLifecycle.getInstance().onTerminate(this);
    }

    private void initSingular() {
        // Key and secret come from the SDK config; this runs before AppsFlyer and Facebook in
        // onCreate.
        SingularConfig config = new SingularConfig(N1693Utils.getN1693ConfigByKey(this, "singular_apikey"),
                N1693Utils.getN1693ConfigByKey(this, "singular_secret"))
                .withLoggingEnabled()
                .withLogLevel(1);
        Singular.init(this, config);
        N1693Log.d("Singular init");
    }

}
