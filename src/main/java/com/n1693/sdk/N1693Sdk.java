/*
 * Acts as the game-facing entry point that ties together startup configuration, login, logout,
 * payment, role reporting and activity lifecycle hooks. Most methods read or write shared settings
 * in the N1693LocalSaveHelper singleton, so init must run first: it stores the app id, key and
 * activity, then asks the server for configuration and caches switches, URLs, the float flag and
 * pay types there. Results reach the game through the N1693Callback registered with
 * setN1693Callback, which init, logout, pay failures and exit read back from the helper. The
 * isFloatClose value cached by init decides whether the floating view is attached, detached and
 * removed.
 */
package com.n1693.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.helper.BillingClientHelper;
import com.n1693.sdk.helper.GameSdkHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.IActivityLifecycle;
import com.n1693.sdk.inf.IAdRewardCallback;
import com.n1693.sdk.inf.Isdk;
import com.n1693.sdk.inf.N1693Callback;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.ui.N1693PayActivity;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.SpfUtil;
import com.singular.sdk.Singular;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the SDK API and the lifecycle hooks, so the game forwards its Activity events to
 * the same instance it calls for login and pay.
 */
public class N1693Sdk implements Isdk, IActivityLifecycle {

    /**
     * Created lazily in getInstance; nothing else in this class assigns it.
     */
    private static N1693Sdk n1693Sdk;

    /**
     * Set only by login, to the activity that opened the login screen; null until login is first
     * called.
     */
    public Activity mActivity;

    /**
     * Creates the instance on the first call and returns that same one afterwards; init and
     * uploadRoleData use it to reach logEvent.
     */
    public static N1693Sdk getInstance() {
        if (n1693Sdk == null) {
            n1693Sdk = new N1693Sdk();
        }
        return n1693Sdk;
    }

    @Override
    public void init(Activity activity) {
        // Started before anything else in init, so it does not depend on the server configuration
        // response.
        BillingClientHelper.queryPurchaseAsync(activity);
        String appId = N1693Utils.getAppId(activity);
        String appKey = N1693Utils.getAppKey(activity);
        // Cached in the shared helper before the configuration request is sent.
        N1693LocalSaveHelper.getInstance().setAppId(appId);
        N1693LocalSaveHelper.getInstance().setAppKey(appKey);
        N1693LocalSaveHelper.getInstance().setActivity(activity);
        N1693ApiManager.getInstance().callSdkInit(new N1693RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // The init response must be a JSON string; any cast or parse error in this
                    // block is caught below and reported to the game as initFailure.
                    JSONObject jsonObject = new JSONObject((String) object);
                    jsonObject.optString("ext");
                    String bannerUrl = jsonObject.optString("bannerUrl");
                    String userAgreementUrl = jsonObject.optString("userAgreement");
                    String privacyAgreementUrl = jsonObject.optString("privacyAgreement");
                    String kfUrl = jsonObject.optString("kfUrl");
                    String floatLogoUrl = jsonObject.optString("floatLogoUrl");
                    int isFloatClose = jsonObject.optInt("isFloatClose");
                    String adSwitch = jsonObject.optString("ad_switch");
                    // ad_switch is a JSON string nested inside the response; when the key is
                    // absent optString gives an empty string and this constructor throws, so init
                    // ends in initFailure.
                    JSONObject adSwitchJsonObject = new JSONObject(adSwitch);
                    // optInt gives 0 for a missing flag, so an absent switch is stored as 0.
                    int googleSwitch = adSwitchJsonObject.optInt("googleSwitch");
                    int facebookSwitch = adSwitchJsonObject.optInt("facebookSwitch");
                    int afSwitch = adSwitchJsonObject.optInt("afSwitch");
                    int singularSwitch = adSwitchJsonObject.optInt("singularSwitch");
                    N1693LocalSaveHelper.getInstance().setGoogleSwitch(googleSwitch);
                    N1693LocalSaveHelper.getInstance().setFacebookSwitch(facebookSwitch);
                    N1693LocalSaveHelper.getInstance().setAfSwitch(afSwitch);
                    N1693LocalSaveHelper.getInstance().setSingularSwitch(singularSwitch);
                    N1693Log.d("bannerUrl = " + bannerUrl);
                    N1693LocalSaveHelper.getInstance().setKfUrl(kfUrl);
                    N1693LocalSaveHelper.getInstance().setBannerUrl(bannerUrl);
                    N1693LocalSaveHelper.getInstance().setUserArgeementUrl(userAgreementUrl);
                    N1693LocalSaveHelper.getInstance().setPrivacyPolicyUrl(privacyAgreementUrl);
                    N1693LocalSaveHelper.getInstance().setFloatLogoUrl(floatLogoUrl);
                    // A stored 0 means the floating view is used; logout, onStart and onStop each
                    // check for exactly 0.
                    N1693LocalSaveHelper.getInstance().setIsFloatClose(isFloatClose);
                    JSONArray jsonArray = jsonObject.optJSONArray("payType");
                    // When payType is absent nothing is stored, and pay later reads whatever array
                    // the helper already holds.
                    if (jsonArray != null) {
                        N1693Log.d("payType = " + jsonArray);
                        N1693LocalSaveHelper.getInstance().setPayTypeJsonArray(jsonArray);
                    }
                    // The install "active" event is logged only once the advertising ID is stored;
                    // N1693Appliction fetches it on a background thread, so if that thread has not
                    // finished yet the event is skipped for this init.
                    if (!TextUtils.isEmpty(N1693LocalSaveHelper.getInstance().getGoogleAdsId())) {
                        getInstance().logEvent(activity, 0, "active", null);
                    }
                    // Reported only after every value above has been cached, so the game can go on
                    // to login or pay from initSuccess.
                    N1693LocalSaveHelper.getInstance().getN1693Callback().initSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    N1693LocalSaveHelper.getInstance().getN1693Callback().initFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Server failures show the message to the user and pass the server's code through,
                // whereas the parse path above always reports -1.
                N1693Utils.showTip(activity, msg);
                N1693LocalSaveHelper.getInstance().getN1693Callback().initFailure(code, msg);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        // Only opens the login screen and records the activity; nothing here waits for or reports
        // the login result.
        Intent intent = new Intent();
        intent.setClass(activity, N1693LoginActivity.class);
        activity.startActivity(intent);
        this.mActivity = activity;
    }

    @Override
    public void logout(Activity activity) {
        // Blanks the uid and token both in persisted preferences and in the in-memory helper.
        SpfUtil.setParam(activity, "uid", "");
        SpfUtil.setParam(activity, "token", "");
        N1693LocalSaveHelper.getInstance().setToken("");
        N1693LocalSaveHelper.getInstance().setUid("");
        // Removes the floating view only when it was enabled, under the same check as the attach
        // in onStart.
        if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
            FloatingView.get().remove();
        }
        // Login type 3 is a Facebook login
        if (N1693LocalSaveHelper.getInstance().getLoginType() == 3) {
            LoginManager.getInstance().logOut();
        }
        N1693LocalSaveHelper.getInstance().getN1693Callback().logoutSuccess();
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        // Stored before either branch, so both the direct billing path and the pay screen start
        // with this payment in the helper.
        N1693LocalSaveHelper.getInstance().setPayInfo(payInfo);
        // With a single pay type, go straight to Google Play billing
        if (N1693LocalSaveHelper.getInstance().getPayTypeJsonArray().length() <= 1) {
            // Billing is set up before the order request, so it is ready when doGooglePay runs in
            // the success callback.
            BillingClientHelper.init(activity);
            N1693Log.d("payInfo = " + payInfo.toString());
            N1693ApiManager.getInstance().callSdkCreateOrder(payInfo, new N1693RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        // The server's "id" becomes the order number; it and the product id are
                        // kept in the helper before Google Play billing starts.
                        JSONObject jsonObject = new JSONObject((String) object);
                        String orderNo = jsonObject.optString("id");
                        N1693LocalSaveHelper.getInstance().setOrderNo(orderNo);
                        N1693LocalSaveHelper.getInstance().setProductId(payInfo.getProductId());
                        GameSdkHelper.doGooglePay(activity, payInfo.getProductId(), orderNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    N1693Utils.showTip(activity, msg);
                    N1693LocalSaveHelper.getInstance().getN1693Callback().payFailure(code, msg);
                }
            });
        } else {
            // Two or more pay types open the pay screen instead; no order is created here.
            Intent intent = new Intent();
            intent.setClass(activity, N1693PayActivity.class);
            activity.startActivity(intent);
        }
    }

    public void initAd(Activity activity, IAdRewardCallback iAdRewardCallback) {

    }

    public void loadAd(Activity activity, String s) {

    }

    @Override
    public void setN1693Callback(N1693Callback callback) {
        // Every callback call in this class reads it back from the helper, so this must run before
        // init, logout, pay or exit.
        N1693LocalSaveHelper.getInstance().setN1693Callback(callback);
    }

    @Override
    public void exit(Activity activity) {
        // Hands exit straight to the game callback without showing any SDK dialog.
        N1693LocalSaveHelper.getInstance().getN1693Callback().onNoUiExit();
    }

    @Override
    public void uploadRoleData(Activity activity, RoleInfo roleInfo) {
        // Role type 1: role created, 3: role level up
        if (roleInfo.getRoleType() == 1) {
            getInstance().logEvent(activity, 0, "role", null);
        } else if (roleInfo.getRoleType() == 3) {
            GameSdkHelper.roleLevelEvent(activity, roleInfo);
        }
        // The role is uploaded for every role type, including 1 and 3 after their events are
        // logged.
        N1693ApiManager.getInstance().callSdkUploadRole(roleInfo, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                N1693Log.d("upload role success!");
            }

            @Override
            public void onFailure(int code, String msg) {
                N1693Utils.showTip(activity, msg);
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(code, msg);
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        N1693Log.d("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        N1693Log.d("onStart");
        // Attach here and detach in onStop use the same flag check, so the view is only managed
        // when enabled.
        if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
            FloatingView.get().attach(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        N1693Log.d("onResume");
        // The game must forward its onResume and onPause here for Singular to see activity
        // sessions.
        Singular.onActivityResumed();
    }

    @Override
    public void onPause(Activity activity) {
        N1693Log.d("onPause");
        Singular.onActivityPaused();
    }

    @Override
    public void onStop(Activity activity) {
        N1693Log.d("onStop");
        if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
            FloatingView.get().detach(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        N1693Log.d("onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        N1693Log.d("onRestart");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        N1693Log.d("onActivityResult");
    }

    /**
     * adNetworkName is an int code passed through unchanged; init and uploadRoleData both pass 0.
     */
    public void logEvent(Activity activity, int adNetworkName, String eventName, Map<String, Object> eventValues) {
        GameSdkHelper.logEvent(activity, adNetworkName, eventName, eventValues);
    }
}
