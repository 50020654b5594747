package com.n1693.sdk.inf;

import android.app.Activity;

import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;

/**
 * 内部需要实现接口
 */
public interface Isdk {
    /**
     * 初始化
     * @param activity
     */
    void init(Activity activity);

    /**
     * 设置sdk回调
     */
    void setN1693Callback(N1693Callback n1693Callback);

    /**
     * 登录
     * @param activity
     */
    void login(Activity activity);

    /**
     * 登出
     * @param activity
     */
    void logout(Activity activity);

    /**
     * 支付
     * @param activity
     * @param payInfo
     */
    void pay(Activity activity, PayInfo payInfo);

    /**
     * 上报角色信息
     * @param activity
     * @param roleInfo
     */
    void uploadRoleData(Activity activity, RoleInfo roleInfo);

    /**
     * 退出
     *
     * @param activity
     */
    void exit(Activity activity);
}
