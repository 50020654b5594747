/*
 * Sends SDK requests over HTTP with Retrofit and OkHttp, and turns each reply into a success or
 * failure callback. The single instance builds one client and one CoreService proxy when it is
 * first used. Each public method turns one CoreService call into an asynchronous request through
 * callEnqueue. That method unwraps the SimpleResponse envelope, passes its data to onSuccess when
 * err_code is 0, and sends every other outcome to onFailure with a code and message.
 */
package com.n1693.sdk.http;

import com.n1693.sdk.bean.SimpleResponse;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Log;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoreHttpHelper {

    private static CoreHttpHelper sInstance;

    /**
     * The first call builds the Retrofit client through the private constructor; later calls reuse
     * the same client and service proxy.
     */
    public static CoreHttpHelper getInstance() {
        if (null == sInstance) sInstance = new CoreHttpHelper();
        return sInstance;
    }

    private CoreService mService;

    /**
     * Runs once per process, so the logging level and base URL are fixed when the first request is
     * made; changing the property afterwards has no effect.
     */
    private CoreHttpHelper() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only the request line and the response status and size, so the signed params
        // body does not appear in the HTTP log.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(logging);
        OkHttpClient client = okHttpBuilder.build();

        // Every path in CoreService begins with a slash, so Retrofit resolves it against the host
        // root, and any path segment in the base URL is dropped.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                // The setting n1693.baseUrl points the SDK at another server, such as the stand-in.
                .baseUrl(System.getProperty("n1693.baseUrl", "https://sdk.gamesdk.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit builds the proxy from CoreService's annotations; each method returns a fresh
        // Call that has not run until callEnqueue enqueues it.
        mService = retrofit.create(CoreService.class);
    }

    /**
     * Each public method expects a map already reduced by N1693ApiManager to the params and sign
     * fields, and it returns before the reply arrives.
     */
    public void init(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.init(map), callback);
    }

    public void login(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.login(map), callback);
    }

    public void facebookLogin(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.facebookLogin(map), callback);
    }

    public void autoLogin(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.autoLogin(map), callback);
    }

    public void googleLogin(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.googleLogin(map), callback);
    }

    public void changePwd(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.changePwd(map), callback);
    }

    public void createOrder(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.createOrder(map), callback);
    }

    public void uploadRole(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.uploadRole(map), callback);
    }

    public void payResult(Map<String, Object> map, N1693RequestCallback callback) {
        callEnqueue(mService.payResult(map), callback);
    }

    // 请求
    private void callEnqueue(Call<SimpleResponse> call, N1693RequestCallback callback) {
        // Exactly one callback method fires per request: onSuccess only for HTTP 200 with a body
        // whose err_code is 0, and onFailure in every other case.
        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                N1693Log.d("response = " + response.toString());
                // Only 200 counts as success; any other status, including other 2xx codes, goes to
                // onFailure with that HTTP code.
                if (response.code() == 200) {
                    if (null != response.body()) {
                        N1693Log.d("response body = " + response.body());
                        // Error codes from the server are passed through unchanged. For example, a
                        // body with err_code 1001 calls onFailure(1001, err_msg).
                        if (response.body().getErr_code() == 0) {
                            callback.onSuccess(response.body().getData());
                        } else {
                            callback.onFailure(response.body().getErr_code(), response.body().getErr_msg());
                        }
                    } else {
                        // The code passed here is the HTTP status, which is always 200 on this
                        // branch, so a caller cannot tell it apart from a server err_code by value
                        // alone.
                        callback.onFailure(response.code(), "body is null!");
                    }
                } else {
                    callback.onFailure(response.code(), "request data fail!");
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable throwable) {
                // There is no HTTP response on this path, so -1 is passed as the code; the cause
                // is only logged after the callback has run.
                callback.onFailure(-1, "request data fail!");
                N1693Log.d("throwable = " + throwable.getMessage());
            }
        });
    }

}
