package com.ss.union.game.sdk.core.ad.callback;

/**
 * Reports the result of ad initialization. A failure carries a numeric code and a message.
 */
public interface ILGAdInitCallback {

    /**
     * 初始化成功
     */
    void initSuccess();

    /**
     * 初始化失败
     *
     * @param code 错误码
     * @param msg  错误消息
     */
    void initFailure(int code, String msg);
}
