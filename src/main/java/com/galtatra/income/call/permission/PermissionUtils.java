package com.galtatra.income.call.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.b;

import f.e.a.d_2;
import f.e.a.j_2;

import java.util.List;

public class PermissionUtils {
    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        j_2 request = j_2.o(activity);
        request.g(permissions);
        request.h(new d_2() {
            // Makes sure the settings dialog is shown at most once for each request, even if both
            // callbacks fire.
            boolean handled = false;

            @Override
            public void a(List<String> permissions, boolean all) {
                // onGranted runs only when every requested permission is granted; a partial grant
                // goes to the dialog instead.
                if (all) {
                    if (callback != null) callback.onGranted();
                } else {
                    if (!handled) {
                        showPermissionDialog(activity, permissions);
                        handled = true;
                    }
                }
            }

            @Override
            public void b(List<String> permissions, boolean never) {
                if (!handled) {
                    showPermissionDialog(activity, permissions);
                    handled = true;
                }
            }
        });
    }

    public static void requestPermissions(Fragment fragment, PermissionCallback callback, String... permissions) {
        j_2 request = j_2.p(fragment);
        request.g(permissions);
        request.h(new d_2() {
            boolean handled = false;

            @Override
            public void a(List<String> permissions, boolean all) {
                // Same rule as the Activity version: onGranted runs only on a full grant, and the
                // dialog appears at most once.
                if (all) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    if (!handled) {
                        showPermissionDialog(fragment, permissions);
                        handled = true;
                    }
                }
            }

            @Override
            public void b(List<String> permissions, boolean never) {
                if (!handled) {
                    showPermissionDialog(fragment, permissions);
                    handled = true;
                }
            }
        });
    }

    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        b.a v = new b.a(activity)
                .B("未授予相关权限，功能无法正常使用，是否去授权？")
                .c("否", (dialog, i) -> dialog.dismiss())
                .c("是", (dialog, i) -> {
                    dialog.dismiss();
                    // The "是" button passes the denied permissions on so the user can grant them
                    // manually.
                    j_2.j(activity, permissions);
                });
        v.v();
    }

    private static void showPermissionDialog(Fragment fragment, List<String> permissions) {
        // fragment.getContext() is null once the fragment is detached, so this must run while it
        // is attached.
        b.a v = new b.a(fragment.getContext())
                .B("未授予相关权限，功能无法正常使用，是否去授权？")
                .c("否", (dialog, i) -> dialog.dismiss())
                .c("是", (dialog, i) -> {
                    dialog.dismiss();
                    j_2.m(fragment, permissions);
                });
        v.v();
    }
}
