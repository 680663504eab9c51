/*
 * Carries the outcome of an SDK call: an error code, optional explicit messages, and a table from
 * codes to default messages. The constructor fills the table with the five built-in codes.
 * getErrMsg prefers an explicitly set message, then the table entry, then the generic
 * unknown-error text.
 */
package com.ss.union.game.sdk.core.base.callback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GameSDKResult {
    public static final int ERRNO_SUCCESS = 0;
    public static final String ERRMSG_SUCCESS = "成功";
    /***
     * 用户取消
     */
    public static final int ERRNO_USER_CANCEL = -1004;
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";
    /***
     * 系统错误，请稍后再试
     */
    public static final int ERRNO_UNKNOWN = -202;
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";
    /***
     * 参数错误
     */
    public static final int ERRNO_PARAMS_ERROR = -203;
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";
    /***
     * SDK还未初始化完成
     */
    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;
    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";
    /**
     * Protected so subclasses can add their own codes. A subclass constructor runs after this one,
     * so a put with an existing key replaces the default text.
     */
    protected Map<Integer, String> map = new HashMap<>();
    private String sucMsg;
    /**
     * Stays 0 (success) until setErrno is called.
     */
    private int errNo;
    private String errMsg;

    public GameSDKResult() {
        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
    }

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public void setErrno(int errno) {
        errNo = errno;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrMsg() {
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        }

        // Example: with errNo -203 and no message set, this returns ERRMSG_PARAMS_ERROR. An
        // unmapped code such as 42 returns ERRMSG_UNKNOWN. An empty errMsg counts as unset.
        return map.get(errNo) == null ? ERRMSG_UNKNOWN : map.get(errNo);
    }
}
