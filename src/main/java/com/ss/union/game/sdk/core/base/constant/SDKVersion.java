/*
 * Compile-time constants: the SDK's numeric version code and matching name, an SDK type tag, and
 * an AppLog version.
 */
package com.ss.union.game.sdk.core.base.constant;

/**
 * SDK版本管理
 */
public class SDKVersion {
    public static final int LG_SDK_VERSION_CODE = 2001;
    public static final String LG_SDK_VERSION_NAME = "2.0.0.1";
    public static final String LG_SDK_TYPE_U_SDK = "lg_sdk";

    public static final String SDK_VERSION_APPLOG = "6.3.0";
}
