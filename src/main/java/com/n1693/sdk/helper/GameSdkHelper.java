/*
 * Forwards game events to Firebase Analytics, Facebook, AppsFlyer and Singular. Each channel is
 * gated by a switch from N1693LocalSaveHelper, where 0 means send. logEvent renames registration,
 * tutorial and purchase events to each channel's own names or revenue calls. The private
 * per-channel methods copy the parameter map into the form each library takes and add an
 * action_time timestamp. doGooglePay passes straight through to BillingClientHelper, and
 * roleLevelEvent turns exact role levels into milestone events sent back through N1693Sdk.
 */
package com.n1693.sdk.helper;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.bean.N1693Event;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.util.N1693Log;
import com.singular.sdk.Events;
import com.singular.sdk.Singular;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkHelper {

    /**
     * 调起谷歌支付
     * @param activity
     * @param productId
     * @param orderId
     */
    public static void doGooglePay(Activity activity, String productId, String orderId){
        // Needs BillingClientHelper.init to have run first; otherwise it throws
        // IllegalArgumentException.
        BillingClientHelper.querySkuDetailsAsync(activity,productId, orderId);
    }

    /**
     * 上报各渠道数据,部分事件名会转换成各渠道定义的值,例如：
     * Firebase:按照event的值上报
     * facebook:complete_registration 上报为 fb_mobile_complete_registration
     * @param activity
     * @param eventName  事件值,例如：“complete_registration”
     * @param params 传值可以传：String、Double、Integer、Long
     */
    public static void logEvent(Activity activity, int aftype,  String eventName, Map<String, Object> params){
        // firebase
        int fbSwitch = N1693LocalSaveHelper.getInstance().getGoogleSwitch();
        // Any switch value other than 0 skips that channel; the four checks are independent, so
        // one event may reach every channel.
        if (fbSwitch == 0){
            firebaseLogEvent(activity, eventName, params);
        }
        //facebook
        int facebookSwitch = N1693LocalSaveHelper.getInstance().getFacebookSwitch();
        if (facebookSwitch == 0){
            // Only registration and tutorial get Facebook's standard names; every other event,
            // purchase included, goes under its own name.
            if (eventName.equals(N1693Event.complete_registartion)){
                facebookLogEvent(activity, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
            }else if (eventName.equals(N1693Event.fb_mobile_tutorial_completion)){
                facebookLogEvent(activity, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
            }else{
                facebookLogEvent(activity, eventName, params);
            }
        }
        //af
        if (N1693LocalSaveHelper.getInstance().getAfSwitch() == 0){
            if (eventName.equals(N1693Event.complete_registartion)){
                appsflyerLogEvent(activity, "af_complete_registration", params);
            }else if(eventName.equals(N1693Event.fb_mobile_tutorial_completion)){
                appsflyerLogEvent(activity, "af_tutorial_completion", params);
            }else if(eventName.equals(N1693Event.purchase)){
                // AppsFlyer receives a fresh map with only currency, revenue and content id, fixed
                // to USD whatever currency the caller set; params must not be null for purchase
                // events.
                Map<String, Object> temp = new HashMap<>();
                temp.put("af_currency", "USD");
                temp.put("af_revenue", params.get("value"));
                temp.put("af_content_id", params.get("transaction_id"));
                appsflyerLogEvent(activity, "af_purchase", temp);
            }
            else{
                // appsflyerLogEvent writes action_time into this same caller map, so the Singular
                // call below sees that key already present.
                appsflyerLogEvent(activity, eventName, params);
            }

        }

        //singular
        if (N1693LocalSaveHelper.getInstance().getSingularSwitch() == 0){
            if (eventName.equals(N1693Event.complete_registartion)){
                singularLogEvent(activity, Events.sngCompleteRegistration.toString(), params);
            }else if(eventName.equals(N1693Event.fb_mobile_tutorial_completion)){
                singularLogEvent(activity, Events.sngTutorialComplete.toString(), params);
            }else if(eventName.equals(N1693Event.purchase)){
                // A purchase goes to Singular as revenue, not as a named event; value must be a
                // Double, since a boxed Integer or Long fails the cast.
                String orderId = (String) params.get("transaction_id");
                N1693Log.d("singular orderId = " + orderId);
                Map<String, Object> temp = new HashMap<>();
                temp.put("orderId", orderId);
                temp.put("action_time", System.currentTimeMillis());
                Singular.revenue("USD", (Double)params.get("value"),temp);
            }else{
                singularLogEvent(activity, eventName, params);
            }
        }


    }

    /**
     * action_time is written before params are copied, so a params entry named action_time
     * replaces it. Values other than Integer, String, Long and Double, and null values, are left
     * out of the Bundle.
     */
    private static void firebaseLogEvent(Activity activity, String eventName, Map<String, Object> params){
        //添加时间戳
        Bundle bundle = new Bundle();
        bundle.putLong("action_time", System.currentTimeMillis());
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) entry.getValue());
                }else if(entry.getValue() instanceof String){
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }else if(entry.getValue() instanceof Long){
                    bundle.putLong(entry.getKey(), (Long) entry.getValue());
                }else if(entry.getValue() instanceof Double){
                    bundle.putDouble(entry.getKey(), (Double) entry.getValue());
                }

            }
        }
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
        N1693Log.d("firebaseLogEvent eventName = " + eventName);
    }
    /**
     * Unlike the other channels, a null map stays null and gets no timestamp, while a non-null map
     * is changed in place.
     */
    private static void appsflyerLogEvent(Activity activity, String eventName, Map<String, Object> params){
        //添加时间戳
        if (params != null){
            params.put("action_time", System.currentTimeMillis());
        }
        AppsFlyerLib.getInstance().logEvent(activity, eventName, params);
        N1693Log.d("af logevent eventName = " + eventName);
    }

    /**
     * Same Bundle conversion as firebaseLogEvent, including the dropped value types and the
     * overridable action_time.
     */
    private static void facebookLogEvent(Activity activity, String eventName, Map<String, Object> params){

        Bundle bundle = new Bundle();
        //添加时间戳
        bundle.putLong("action_time", System.currentTimeMillis());
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) entry.getValue());
                }else if(entry.getValue() instanceof String){
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }else if(entry.getValue() instanceof Long){
                    bundle.putLong(entry.getKey(), (Long) entry.getValue());
                }else if(entry.getValue() instanceof Double){
                    bundle.putDouble(entry.getKey(), (Double) entry.getValue());
                }

            }
        }
        AppEventsLogger.newLogger(activity).logEvent(eventName, bundle);
        N1693Log.d("fb logevent eventName = " + eventName);
    }

    /**
     * Copies every entry, whatever its type, into a JSON object. A JSONException, such as one from
     * a non-finite Double, is rethrown unchecked and stops the event.
     */
    private static void singularLogEvent(Activity activity, String eventName, Map<String, Object> params) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("action_time", System.currentTimeMillis());
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    eventJson.put(entry.getKey(), entry.getValue());
                }
            }
            Singular.eventJSON(eventName, eventJson);
            N1693Log.d("singular logevent eventName = " + eventName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Matches the level string exactly against the milestone values, so 10 sends level_achieved_10
     * while 15 or 010 sends nothing. The event goes through N1693Sdk.logEvent rather than straight
     * to logEvent here.
     */
    public static void roleLevelEvent(Activity activity, RoleInfo roleInfo){
            if (roleInfo.getRoleLevel().equals("2")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_2, null);
            }else if (roleInfo.getRoleLevel().equals("6")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_6, null);
            }else if (roleInfo.getRoleLevel().equals("8")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_8, null);
            }else if (roleInfo.getRoleLevel().equals("10")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_10, null);
            }else if (roleInfo.getRoleLevel().equals("20")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_20, null);
            }else if (roleInfo.getRoleLevel().equals("30")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_30, null);
            }else if (roleInfo.getRoleLevel().equals("40")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_40, null);
            }else if (roleInfo.getRoleLevel().equals("50")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_50, null);
            }else if (roleInfo.getRoleLevel().equals("60")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_60, null);
            }else if (roleInfo.getRoleLevel().equals("70")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_70, null);
            }else if (roleInfo.getRoleLevel().equals("80")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_80, null);
            }else if (roleInfo.getRoleLevel().equals("90")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_90, null);
            }else if (roleInfo.getRoleLevel().equals("100")){
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_100, null);
            }
    }
}
