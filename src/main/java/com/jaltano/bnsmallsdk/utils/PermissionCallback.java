package com.jaltano.bnsmallsdk.utils;

import java.util.List;

/**
 * 运行时权限申请的结果
 */
public interface PermissionCallback {
    /**
     * allGranted 为 true 时所申请的权限都已授予；granted 与 denied 分别是授予与拒绝的权限
     */
    void result(boolean allGranted, List<String> granted, List<String> denied);
}
