/*
 * Builder that gathers permissions, a request code and a callback; then checkAsk() filters out
 * those already granted. If any remain, a headless RequestFragment is added to the activity. Its
 * onCreate asks for them, and its result handler removes the fragment and hands control back,
 * where the permissions are checked again. The callback must be set before checkAsk, because both
 * paths call it without a null check.
 */
package com.jalvador.lizengtong.QingQiuQuanXian;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 运行时权限申请：PermissionManager.with(activity).tag(请求码).permission(...).callback(...).checkAsk()。
 * 结果由一个不显示的 Fragment 接收，所以页面不用自己重写 onRequestPermissionsResult。
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "PermissionManager";
    private Activity activity;
    private int tag;
    /**
     * Duplicates are kept, so a permission listed twice is checked and requested twice.
     */
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private PerimissionsCallback callback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager tag(int tag) {
        this.tag = tag;
        return this;
    }

    public PermissionManager permission(PermissionEnum... permission) {
        permissions.addAll(Arrays.asList(permission));
        return this;
    }

    public PermissionManager callback(PerimissionsCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 都已授权就直接 onGranted，否则向用户申请没授权的
     */
    public void checkAsk() {
        ArrayList<PermissionEnum> denied = getDenied();
        if (denied.isEmpty()) {
            // Reports the whole requested list, which is empty when permission() was never called.
            callback.onGranted(permissions);
            return;
        }
        String[] names = new String[denied.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = denied.get(i).getPermission();
        }
        RequestFragment fragment = new RequestFragment();
        // The fields are set before the commit, so they are in place when the fragment's onCreate
        // runs.
        fragment.manager = this;
        fragment.names = names;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }

    /**
     * 还没授权的权限
     */
    private ArrayList<PermissionEnum> getDenied() {
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 用户答复之后再查一遍
     */
    private void onResult() {
        ArrayList<PermissionEnum> denied = getDenied();
        if (denied.isEmpty()) {
            callback.onGranted(permissions);
        } else {
            callback.onDenied(denied);
        }
    }

    /**
     * 发出申请并接收结果的不显示的 Fragment
     */
    public static class RequestFragment extends Fragment {
        private PermissionManager manager;
        private String[] names;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // tag becomes the request code; it is not read again when the result arrives.
            requestPermissions(names, manager.tag);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The outcome is read again from checkSelfPermission rather than from grantResults, so
            // onDenied lists whatever is still missing, in the order given to permission().
            getFragmentManager().beginTransaction().remove(this).commit();
            manager.onResult();
        }
    }
}
