package com.ss.union.game.sdk.core.analytics;

import android.os.Bundle;

/**
 * Analytics events returned by LGSDKCore.getAnalyticsManager. Fixed milestones have their own
 * methods, and anything else goes through the onEvent overloads.
 */
public interface ILogEvents {
    /**
     * 心跳事件：存活10分钟
     */
    void logLive10MinEvent();


    /**
     * 心跳事件：存活20分钟
     */
    void logLive20MinEvent();


    /**
     * 教程完成事件
     */
    void logCompleteTutorialEvent();


    /**
     * 首次付费事件
     */
    void logFirstPayEvent();


    /**
     * 付费事件
     *
     * @param realMoney 付费的真实金额
     */
    void logPurchaseEvent(double realMoney);

    /**
     * Ad 1st watched event.
     */
    void logWatchAd1Event();

    /**
     * 【观看广告3次事件】
     * Ad 3rd watched event.
     */
    void logWatchAd3Event();

    /**
     * 上报页面事件
     *
     * @param event 事件标识
     */
    void onEvent(String event);

    /**
     * 上报页面事件
     *
     * @param event 事件标识
     * @param label 事件描述
     */
    void onEvent(String event, String label);

    /**
     * 上报页面事件
     *
     * @param event      事件标识
     * @param properties 事件属性
     */
    void onEvent(String event, Bundle properties);

    /**
     * 个人广告投放 开关状态更新
     */
    void updateAdPersonalAdSwitch(boolean isOn);

    /**
     * 个人信息数据分析 开关状态更新
     */
    void updatePersonalDataAnalysis(boolean isOn);

}
