/*
 * Builds and signs the request for each SDK operation, then hands it to CoreHttpHelper. Each call
 * starts from getPublicParams, which holds device, app and time fields. It then adds operation
 * fields, some from its arguments and some from N1693LocalSaveHelper. callSdkPostMap then reduces
 * the map to two form fields: params, a key-sorted JSON copy, and sign, a hash of the sorted
 * key=value pairs plus the app key. Results come back through the caller's N1693RequestCallback.
 */
package com.n1693.sdk.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.bean.SdkInfo;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.EncryptUtil;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class N1693ApiManager {

    private static N1693ApiManager instance;

    /**
     * Lazily creates the single instance; it holds no state of its own, so sharing it only reuses
     * the object.
     */
    public static N1693ApiManager getInstance() {
        if (null == instance) instance = new N1693ApiManager();
        return instance;
    }

    /**
     * Sends only the common parameters, so appId and, if needed, googleAdsId must be stored before
     * this is called.
     */
    public void callSdkInit(N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        CoreHttpHelper.getInstance().init(callSdkPostMap(map), callback);
    }

    public void callSdkLogin(String name, String password, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("username", name);
        map.put("password", password);
        CoreHttpHelper.getInstance().login(callSdkPostMap(map), callback);
    }

    /**
     * The key argument is sent as the token field, and userId as uid.
     */
    public void callSdkFacebookLogin(String userId, String key, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("token", key);
        map.put("uid", userId);
        CoreHttpHelper.getInstance().facebookLogin(callSdkPostMap(map), callback);
    }

    public void callSdkAutoLogin(String uid, String token, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("uid", uid);
        map.put("token", token);
        CoreHttpHelper.getInstance().autoLogin(callSdkPostMap(map), callback);
    }

    public void callSdkChangePwd(String account, String oldPwd, String newPwd, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("username", account);
        map.put("oldPassword", oldPwd);
        map.put("newPassword", newPwd);
        CoreHttpHelper.getInstance().changePwd(callSdkPostMap(map), callback);
    }

    public void callSdkGoogleLogin(String token, String email, String displayName, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("token", token);
        map.put("email", email);
        map.put("nickName", displayName);
        CoreHttpHelper.getInstance().googleLogin(callSdkPostMap(map), callback);
    }

    /**
     * payInfo must be non-null because every field is read from it. Its ext value replaces the
     * empty extend default from getPublicParams, because it is put later under the same key.
     */
    public void callSdkCreateOrder(PayInfo payInfo, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("amount", payInfo.getAmount());
        map.put("extend", payInfo.getExt());
        map.put("transid", payInfo.getCpOrderId()); // cpOrderId
        map.put("productId", payInfo.getProductId());
        map.put("productName", payInfo.getProductName());
        map.put("productDesc", payInfo.getProductDesc());
        map.put("roleId", payInfo.getRoleId());
        map.put("roleName", payInfo.getRoleName());
        map.put("roleLevel", payInfo.getRoleLevel());
        map.put("serverId", payInfo.getServerId());
        map.put("serverName", payInfo.getServerName());
        // Session values come from the shared helper, so a login must have stored uid and
        // loginType first; otherwise null is sent for uid and 0 for loginType.
        map.put("loginType", N1693LocalSaveHelper.getInstance().getLoginType());
        map.put("currency", payInfo.getCurrency());
        map.put("uid", N1693LocalSaveHelper.getInstance().getUid());
        map.put("payType", N1693LocalSaveHelper.getInstance().getPayType());
        CoreHttpHelper.getInstance().createOrder(callSdkPostMap(map), callback);
    }

    public void callSdkUploadRole(RoleInfo roleInfo, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("uid", N1693LocalSaveHelper.getInstance().getUid());
        map.put("token", N1693LocalSaveHelper.getInstance().getToken());
        map.put("roleId", roleInfo.getRoleId());
        map.put("roleName", roleInfo.getRoleName());
        map.put("roleLevel", roleInfo.getRoleLevel());
        map.put("serverId", roleInfo.getServerId());
        map.put("serverName", roleInfo.getServerName());
        map.put("type", roleInfo.getRoleType());
        CoreHttpHelper.getInstance().uploadRole(callSdkPostMap(map), callback);
    }

    /**
     * Besides the purchase token, this relies on productId and orderNo having been stored in
     * N1693LocalSaveHelper for the purchase being reported.
     */
    public void callSdkPayResult(String purchaseToken, N1693RequestCallback callback) {
        Map<String, Object> map = getPublicParams();
        map.put("uid", N1693LocalSaveHelper.getInstance().getUid());
        map.put("token", N1693LocalSaveHelper.getInstance().getToken());
        map.put("loginType", N1693LocalSaveHelper.getInstance().getLoginType());
        map.put("gProductid", N1693LocalSaveHelper.getInstance().getProductId());
        map.put("orderid", N1693LocalSaveHelper.getInstance().getOrderNo());
        map.put("purchase", purchaseToken);
        CoreHttpHelper.getInstance().payResult(callSdkPostMap(map), callback);
    }

    /**
     * Builds a new HashMap on each call, so fields added by one request never carry into the next,
     * and the timestamp is read fresh each time.
     */
    private Map<String, Object> getPublicParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceName", SdkInfo.getDeviceName());
        map.put("osName", SdkInfo.getSystemName());
        map.put("osVersion", SdkInfo.getSystemVersion());
        map.put("appVersion", SdkInfo.getAppVersionName());
        map.put("appName", SdkInfo.getAppName());
        map.put("vendor", SdkInfo.getVendor());
        map.put("packageName", SdkInfo.getPackageName());
        map.put("extend", "");
        map.put("timestamp", N1693Utils.unixTimeString());
        map.put("appId", N1693LocalSaveHelper.getInstance().getAppId());
        map.put("gaid", N1693LocalSaveHelper.getInstance().getGoogleAdsId());
        map.put("language", N1693Utils.getLanguage());
        N1693Log.d("getPublicParams = " + map.toString());
        return map;
    }

    /**
     * Turns the whole request into two fields. For example, {uid=7, amount=100, appId=a} becomes
     * params {"amount":100,"appId":"a","uid":"7"} when uid is a String and amount an Integer, plus
     * sign computed over amount=100&appId=a&uid=7&key=K.
     */
    private Map<String, Object> callSdkPostMap(Map<String, Object> map) {
        // 创建有序的Map
        Map<String, Object> treeMap = new TreeMap<>(map);
        Map<String, Object> postMap = new HashMap<>();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String params = gson.toJson(treeMap);
        // The unsorted map is passed, but getSign builds its own TreeMap, so the signed pairs
        // follow the same key order as the JSON.
        String sign = getSign(map);
        postMap.put("params", params);
        postMap.put("sign", sign);
        N1693Log.d("postMap = " + treeMap.keySet());
        return postMap;
    }

    /**
     * Joins the entries as key=value&, in the map's iteration order, using each value's toString,
     * then cuts the trailing &. Values are not URL-encoded.
     */
    private StringBuffer getRequestData(Map<String, Object> map) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Gson leaves null values out of params, so the sign leaves them out too.
                if (entry.getValue() == null) continue;
                String str = entry.getValue().toString();
                stringBuffer.append(entry.getKey()).append("=").append(str).append("&");
            }
            // This checks map.size(), not whether anything was appended. If every value is null,
            // the buffer is empty, deleteCharAt(-1) throws, and the catch logs the error and
            // returns an empty buffer.
            if (map.size() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        } catch (Exception e) {
            N1693Log.e(e.getMessage());
        }
        return stringBuffer;
    }

    /**
     * Sorts the keys, joins the pairs, appends &key= and the stored app key, and hashes the result
     * with EncryptUtil.md5. For example, {appId=a, amount=100} with key K hashes
     * amount=100&appId=a&key=K.
     */
    private String getSign(Map<String, Object> map) {
        StringBuffer stringBuffer = getRequestData(new TreeMap<>(map));
        stringBuffer.append("&key=").append(N1693LocalSaveHelper.getInstance().getAppKey());
        String sign = EncryptUtil.md5(stringBuffer.toString());
        N1693Log.d("sign = " + sign);
        return sign;
    }

}
