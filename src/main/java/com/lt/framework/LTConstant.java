/*
 * Holds shared constants: a log tag and a dynamic-permission request code.
 */
package com.lt.framework;

public class LTConstant {
    // 日志标签
    public static final String TAG = "LTFramework";

    // 动态权限
    public static final int REQUEST_CODE_DYNAMIC_PERMISSION = 1334;
}
