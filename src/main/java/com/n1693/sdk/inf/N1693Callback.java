/*
 * Reports to the host the outcome of init, login, logout, payment and exit requests, with error
 * codes and messages passed on failures.
 */
package com.n1693.sdk.inf;

/**
 * 调用接口执行之后的回调
 */
public interface N1693Callback {
    void initSuccess();
    void initFailure(int code, String message);
    void loginSuccess(String uid, String token);
    void loginFailure(int code, String message);
    void logoutSuccess();
    void logoutFailure(String message);
    void paySuccess();
    void payFailure(int code, String message);

    void onExit();

    void onNoUiExit();
}
