/*
 * Returns an asynchronous request's typed result, or its error code and message.
 */
package com.n1693.sdk.inf;

/**
 * 接口请求方调接口回调
 */
public interface N1693RequestCallback<T> {
    void onSuccess(T result);
    void onFailure(int errorCode, String error);
}
