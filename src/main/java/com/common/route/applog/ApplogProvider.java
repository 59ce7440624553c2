/*
 * Declares event logging: initialisation, setting the user id, generic events with parameter maps,
 * online-time counts, purchase and pay records, a next-day start event and a test call. Every
 * method returns void, so no logging result comes back to callers.
 */
package com.common.route.applog;

import android.content.Context;

import base.C2dSoundPlayer;

import java.util.Map;

/**
 * 事件接口
 */
public interface ApplogProvider extends C2dSoundPlayer {

    /**
     * 初始化
     */
    void initApplog(Context context);

    void setUserId(String userId);

    /**
     * 关键行为打点
     */
    void keyBehaviors(String userId);

    void onEventOnLineTimeNum(int onlinetimenum);

    void onEvent(String s, Map<String, Object> map);

    void eventPayPurchase(String order_number, String item_id, String currency, int num, String platform, boolean is_success, float amount);

    void registerPay(String purchase);

    void onEventNextDayStart(Context context);

    void testEvents();
}
