/*
 * Declares the SDK's HTTP endpoints for Retrofit as form-encoded POSTs. Each method sends the
 * fields of its map, which are params and sign, and expects a SimpleResponse envelope.
 */
package com.n1693.sdk.http;

import com.n1693.sdk.bean.SimpleResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CoreService {

    /**
     * FieldMap turns each map entry into one form field, so the server receives exactly the params
     * and sign fields that N1693ApiManager built.
     */
    @FormUrlEncoded
    @POST("/user/init")
    Call<SimpleResponse> init(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/user/login")
    Call<SimpleResponse> login(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/user/fb_login")
    Call<SimpleResponse> facebookLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/user/auto_login")
    Call<SimpleResponse> autoLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/user/gg_login")
    Call<SimpleResponse> googleLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/user/change_pwd")
    Call<SimpleResponse> changePwd(@FieldMap Map<String, Object> map);

    /**
     * Order creation goes to a /data path, unlike the /user endpoints used for accounts and roles.
     */
    @FormUrlEncoded
    @POST("/data/pay_handler")
    Call<SimpleResponse> createOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/user/upload_role")
    Call<SimpleResponse> uploadRole(@FieldMap Map<String, Object> map);

    /**
     * Purchase results are reported through payResult, which posts the purchase token and stored
     * order details to this path.
     */
    @FormUrlEncoded
    @POST("/pay/gg_notify")
    Call<SimpleResponse> payResult(@FieldMap Map<String, Object> map);

}
