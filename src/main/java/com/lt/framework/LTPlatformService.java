package com.lt.framework;

import android.app.Activity;

/**
 * Contract for one platform integration. LTUnityCallNative stores implementations in a map keyed
 * by an int and calls init with its activity once, at registration.
 */
public interface LTPlatformService {
    /**
     * 用于传入activity
     *
     * @param activity
     */
    void init(Activity activity);

    /**
     * 用于登录企业平台
     */
    void loginIntent();


    /**
     * 静默登录
     */
    void loginSilently();

    /**
     * 退出登录
     */
    void logout();


    /**
     * 上报角色
     *
     * @param purchaseParam
     */
    void initPurchase(String purchaseParam, Activity activity);

    /**
     * 充值接口
     *
     * @param userId
     * @param ticketId
     * @param productId
     */
    void purchase(String userId, String ticketId, String productId);

    /**
     * 充值完成
     *
     * @param ticketId
     */
    void finishTicket(String ticketId);

    /**
     * Reached through LTUnityCallNative.continueTicket, which always routes to the service chosen
     * as purchase platform.
     */
    void continueTicket(String ticketId);

    /**
     * 充值驳回
     *
     * @param ticketId
     */
    void deleteTicket(String ticketId);

    /**
     * 恢复充值订单
     */
    void resumePurchase();

    /**
     * 恢复订阅
     *
     * @param ticketId
     */
    void resumeTicket(String ticketId);

    /**
     * 清除订单
     */
    void clearAllTickets();

    /**
     * 删除未完成的订阅订单
     */
    void deleteAppointmentRewardTickets();


    /**
     * 开始广告
     */
    void playAds();

    /**
     * 加载广告
     */
    void loadAds();

    /**
     * 检查当前是否有准备好的广告
     *
     * @return
     */
    boolean readyAds();

    /**
     * 分享
     */
    void share();
}
