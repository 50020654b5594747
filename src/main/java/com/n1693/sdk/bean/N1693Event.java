/*
 * Holds the string event names that the SDK passes to its analytics reporting, covering role level
 * milestones, lifecycle actions and purchases. GameSdkHelper sends each value as given, except
 * that complete_registartion, fb_mobile_tutorial_completion and purchase are renamed or reshaped
 * for each channel.
 */
package com.n1693.sdk.bean;

public class N1693Event {

    /**
     * Sent by GameSdkHelper.roleLevelEvent only when the role level string equals the number in
     * the name exactly, so a level of 15 sends none of these.
     */
    public static final String level_achieved_2 = "level_achieved_2";
    public static final String level_achieved_6 = "level_achieved_6";
    public static final String level_achieved_8 = "level_achieved_8";
    public static final String level_achieved_10 = "level_achieved_10";
    public static final String level_achieved_20 = "level_achieved_20";
    public static final String level_achieved_30 = "level_achieved_30";
    public static final String level_achieved_40 = "level_achieved_40";
    public static final String level_achieved_50 = "level_achieved_50";
    public static final String level_achieved_60 = "level_achieved_60";
    public static final String level_achieved_70 = "level_achieved_70";
    public static final String level_achieved_80 = "level_achieved_80";
    public static final String level_achieved_90 = "level_achieved_90";
    public static final String level_achieved_100 = "level_achieved_100";


    /**
     * GameSdkHelper maps this to each channel's own registration event instead of sending the raw
     * value.
     */
    public static final String complete_registartion = "complete_registration";
    public static final String active = "active";                //每日上线
    public static final String role = "role";                    //角色数据上报
    public static final String day2_retention = "day2_retention";    //次日留存
    public static final String uninstall = "uninstall";                //卸载状态改变事件
    public static final String ads_3times = "ads_3times";            //看广告输入3次  累计
    public static final String giftcode = "giftcode";                //兑换码领取奖励点击
    public static final String growth_fund = "growth_fund";

    public static final String first_purchase = "first_purchase";    //新用户首次购买
    public static final String monthly_card = "monthly_card";        //月卡
    public static final String higher_monthly_card = "higher_monthly_card";
    /**
     * Sent in addition to purchase when the paid amount equals 0.99 exactly; the 4.99 and 9.99
     * constants follow the same rule.
     */
    public static final String purchase_099 = "purchase_0.99";
    public static final String purchase_499 = "purchase_4.99";
    public static final String purchase_999 = "purchase_9.99";
    public static final String purchase_3rd = "purchase_3rd";
    /**
     * The only event here that is sent with a parameter map; GameSdkHelper reads its value and
     * transaction_id keys for the AppsFlyer and Singular revenue calls.
     */
    public static final String purchase = "purchase";
    public static final String fb_mobile_tutorial_completion = "mobile_tutorial_completion";
}
