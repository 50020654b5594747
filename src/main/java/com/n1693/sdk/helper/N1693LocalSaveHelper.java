/*
 * Holds the SDK's shared runtime state in one lazily created instance: app credentials, the
 * signed-in user's session, server-supplied URLs and switches, the pending purchase, and the host
 * Activity and callback. Every field is a plain in-memory value, and nothing here writes to
 * storage, so all of it resets when the process dies. N1693ApiManager reads appId, appKey,
 * googleAdsId, uid, token, loginType, payType, productId and orderNo from here when it builds
 * requests. Those values must therefore be set before the matching request is made, or null and
 * default values go out instead.
 */
package com.n1693.sdk.helper;

import android.app.Activity;

import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.inf.N1693Callback;

import org.json.JSONArray;

public class N1693LocalSaveHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process; there is no
     * reset, so later values simply overwrite earlier ones.
     */
    private static N1693LocalSaveHelper instance;
    private Activity activity;
    private String appId;
    /**
     * N1693ApiManager.getSign appends this after "&key=" before hashing. If it was never set,
     * StringBuffer.append writes the text null, and every signature is computed with that instead
     * of the real key.
     */
    private String appKey;

    /**
     * The token, uid and loginType together describe the current session; callSdkUploadRole and
     * callSdkPayResult read token and uid from here instead of taking them as arguments.
     */
    private String token;
    private String uid;
    private String account;
    /**
     * Like the other int fields here, this is 0 until a setter runs, and that 0 is what
     * createOrder and payResult send if no login has stored a type.
     */
    private int loginType;

    private String kfUrl;
    private String privacyPolicyUrl;
    private String userArgeementUrl;
    private String bannerUrl;
    private String floatLogoUrl;

    private N1693Callback n1693Callback;

    /**
     * callSdkPayResult sends productId as gProductid and orderNo as orderid, so both must be
     * stored for the current purchase before the result is reported.
     */
    private String productId;
    private String orderNo;

    /**
     * Defaults to an empty string rather than null so that gaid is still a key in every request's
     * params and signature before an id is known; setting it to null drops gaid from both.
     */
    private String googleAdsId = "";

    private PayInfo payInfo;
    private int isFloatClose;

    private int googleSwitch;
    private int facebookSwitch;
    private int afSwitch;
    private int singularSwitch;

    /**
     * Sent as payType with each createOrder request; it reads 0 until setPayType runs.
     */
    private int payType;
    private JSONArray payTypeJsonArray;

    private String createBillUrl;

    /**
     * Lazily builds the single instance on first use; every caller shares that one object and its
     * fields.
     */
    public static N1693LocalSaveHelper getInstance() {
        if (null == instance) instance = new N1693LocalSaveHelper();
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKfUrl() {
        return kfUrl;
    }

    public void setKfUrl(String kfUrl) {
        this.kfUrl = kfUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getUserArgeementUrl() {
        return userArgeementUrl;
    }

    public void setUserArgeementUrl(String userArgeementUrl) {
        this.userArgeementUrl = userArgeementUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public N1693Callback getN1693Callback() {
        return n1693Callback;
    }

    public void setN1693Callback(N1693Callback n1693Callback) {
        this.n1693Callback = n1693Callback;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getGoogleAdsId() {
        return googleAdsId;
    }

    public void setGoogleAdsId(String googleAdsId) {
        this.googleAdsId = googleAdsId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public String getFloatLogoUrl() {
        return floatLogoUrl;
    }

    public void setFloatLogoUrl(String floatLogoUrl) {
        this.floatLogoUrl = floatLogoUrl;
    }

    public int getIsFloatClose() {
        return isFloatClose;
    }

    public void setIsFloatClose(int isFloatClose) {
        this.isFloatClose = isFloatClose;
    }

    public int getGoogleSwitch() {
        return googleSwitch;
    }

    public void setGoogleSwitch(int googleSwitch) {
        this.googleSwitch = googleSwitch;
    }

    public int getFacebookSwitch() {
        return facebookSwitch;
    }

    public void setFacebookSwitch(int facebookSwitch) {
        this.facebookSwitch = facebookSwitch;
    }

    public int getAfSwitch() {
        return afSwitch;
    }

    public void setAfSwitch(int afSwitch) {
        this.afSwitch = afSwitch;
    }

    public int getSingularSwitch() {
        return singularSwitch;
    }

    public void setSingularSwitch(int singularSwitch) {
        this.singularSwitch = singularSwitch;
    }

    public void setPayTypeJsonArray(JSONArray payTypeJsonArray) {
        this.payTypeJsonArray = payTypeJsonArray;
    }

    public JSONArray getPayTypeJsonArray() {
        return payTypeJsonArray;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getCreateBillUrl() {
        return createBillUrl;
    }

    public void setCreateBillUrl(String createBillUrl) {
        this.createBillUrl = createBillUrl;
    }
}
