/*
 * Reports the results of ad setup, rewarded ads, ad errors and ad closing.
 */
package com.n1693.sdk.inf;

public interface IAdRewardCallback {
    void initAdSuccess();
    void initAdFail(int errorCode, String message);
    void onAdReward(String data);
    void onAdError(int errorCode, String message);
    void onAdClose();
}
