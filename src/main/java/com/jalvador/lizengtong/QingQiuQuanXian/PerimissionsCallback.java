/*
 * PermissionManager calls one of these after checking, or after the user answers the request.
 */
package com.jalvador.lizengtong.QingQiuQuanXian;

import java.util.ArrayList;

/**
 * 权限申请结果：全部已授权时 onGranted，有没授权的时 onDenied（只给没授权的）。
 */
public interface PerimissionsCallback {
    void onGranted(ArrayList<PermissionEnum> grantedList);

    void onDenied(ArrayList<PermissionEnum> deniedList);
}
