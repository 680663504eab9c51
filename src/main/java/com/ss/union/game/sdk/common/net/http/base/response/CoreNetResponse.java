/*
 * Holds the outcome of one network request: the parsed data, HTTP status and body, any error, the
 * response headers and the request that produced it. A single module-defined resultCode classifies
 * the outcome. isSuccess, isHttpError and isServerError test that code, and serverError() moves a
 * response into the server-error state. message() and code() both branch on the code to pick the
 * text and number to report, and getErrorDetail joins the two for logs.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;

import java.util.Map;

/**
 * 网络请求 服务器应答
 *
 */
public class CoreNetResponse<T, R extends ICoreNetRequest> {
    /**
     * 网络应答数据
     */
    public T data;

    /**
     * 模块自定义的状态码
     */
    private int resultCode;

    /**
     * 模块自定义的消息提示
     * 当message()无对应文案时使用
     */
    private String fallbackMessage;

    /**
     * 当isHttpError()==true时, 网络状态异常的信息
     */
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public Throwable error;

    /**
     * Looks a header up by exact key. An empty or null key, or a response without a headers map,
     * yields null rather than an exception.
     */
    public String header(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (headers != null) {
            return headers.get(key);
        }
        return null;
    }

    /**
     * 服务端下发的消息头
     */
    public Map<String, String> headers;

    /**
     * 当isServerError()==true时, 网络状态正常,但服务器返回的错误信息
     */
    public int serverErrorCode;
    public String serverErrorMessage;

    /**
     * 服务器返回的错误日志ID
     */
    public String serverErrorLogId;

    /**
     * 服务器时间戳, 单位: 秒
     */
    public long serverTimestampS;

    /**
     * 网络请求
     */
    public R request;

    /**
     * Inside this class, only serverError() changes resultCode after construction. The server
     * fields stay zero or null until it is called.
     */
    public CoreNetResponse(T data, int httpCode, String httpMessage, String httpBody, int resultCode, String fallbackMessage, Throwable error, Map<String, String> headers, R request) {
        this.data = data;
        this.resultCode = resultCode;
        this.fallbackMessage = fallbackMessage;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.httpBody = httpBody;
        this.error = error;
        this.headers = headers;
        this.request = request;
    }

    /**
     * 是否成功
     *
     * @return -
     */
    public boolean isSuccess() {
        return resultCode == 10000;
    }

    /**
     * 网络状态正常,但服务器返回的错误信息
     *
     * @return -
     */
    public boolean isServerError() {
        return resultCode == 10007;
    }

    /**
     * 赋值ServerError相关字段
     */
    public CoreNetResponse serverError(int serverErrorCode, String serverErrorMessage, String serverErrorLogId) {
        // Overwrites whatever code the response was built with, so even a response built as a
        // success reports isServerError afterwards. Returns this so calls can be chained.
        resultCode = 10007;
        this.serverErrorCode = serverErrorCode;
        this.serverErrorMessage = serverErrorMessage;
        this.serverErrorLogId = serverErrorLogId;

        return this;
    }

    /**
     * 本地网络状态异常的信息
     *
     * @return -
     */
    public boolean isHttpError() {
        return resultCode == 10006;
    }

    /**
     * 模块自定义的消息提示
     *
     * @return 用户看到的本地化信息
     */
    public String message() {
        // Picks the text by resultCode: "success", the server or HTTP message when one is present,
        // or else a fixed retry text for each listed code. An unlisted code, or an empty pick,
        // falls back to fallbackMessage.
        String localMessage = null;
        if (resultCode == 10000) {
            localMessage = "success";
        } else if (resultCode == 10007) {
            if (!TextUtils.isEmpty(serverErrorMessage)) {
                localMessage = serverErrorMessage;
            } else {
                localMessage = "网络请求失败，请重试(10007)";
            }
        } else if (resultCode == 10006) {
            if (!TextUtils.isEmpty(httpMessage)) {
                localMessage = httpMessage;
            } else {
                localMessage = "网络请求失败，请重试(10006)";
            }
        } else if (resultCode == 10002) {
            localMessage = "网络异常，请保持网络连接畅通，再重新操作";

        } else if (resultCode == 10001) {
            localMessage = "网络请求失败，请重试(10001)";

        } else if (resultCode == 10003) {
            localMessage = "网络请求失败，请重试(10003)";

        } else if (resultCode == 10004) {
            localMessage = "网络请求失败，请重试(10004)";

        } else if (resultCode == 10005) {
            localMessage = "网络请求失败，请重试(10005)";

        }

        return TextUtils.isEmpty(localMessage) ? fallbackMessage : localMessage;
    }

    /**
     * 状态码
     *
     * @return 根据不同场景， 可能为serverErrorCode， 或者httpCode
     */
    public int code() {
        // Server and HTTP errors report the underlying server or HTTP status instead of the module
        // code. Every other state returns resultCode itself.
        if (resultCode == 10007) {
            return serverErrorCode;
        }

        if (resultCode == 10006) {
            return httpCode;
        }

        return resultCode;
    }

    /**
     * 格式化错误信息, 方便日志记录
     *
     * @return string
     */
    public String getErrorDetail() {
        // Example: resultCode 10006 with httpCode 404 and an empty httpMessage gives " code = 404
        // msg = 网络请求失败，请重试(10006)".
        return " code = " + code() + " msg = " + message();
    }
}
