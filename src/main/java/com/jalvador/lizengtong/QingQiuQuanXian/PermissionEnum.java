/*
 * Each constant pairs an android.Manifest permission string, which is used by checkSelfPermission
 * and requestPermissions, with a Chinese label for display.
 */
package com.jalvador.lizengtong.QingQiuQuanXian;

import android.Manifest;

/**
 * 要申请的权限：系统权限名和给用户看的中文名。
 */
public enum PermissionEnum {
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储"),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入存储"),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "精确定位"),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "读取手机状态"),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "大致定位");

    private final String permission;
    private final String name_cn;

    PermissionEnum(String permission, String name_cn) {
        this.permission = permission;
        this.name_cn = name_cn;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * A label only; PermissionManager never passes it to the system calls.
     */
    public String getName_cn() {
        return name_cn;
    }
}
