/*
 * Requests runtime permissions through XXPermissions from an Activity or a Fragment and runs the
 * caller's callback only when every requested permission is granted. A partial grant or a denial
 * instead shows a dialog that offers to open the settings page for the permissions. The two
 * versions behave the same and differ only in the host passed to the library and to the dialog.
 */
package com.galtatra.income.call.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtils {
    /**
     * Called with no arguments, and only after all requested permissions are granted.
     */
    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions request = XXPermissions.with(activity);
        request.permission(permissions);
        request.request(new OnPermissionCallback() {
            // Per-request flag so that at most one dialog is shown, even if both a partial grant
            // and a denial are reported for the same request.
            boolean handled = false;

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant does not run the callback; it shows the dialog instead.
                if (all) {
                    // A null callback is allowed, and a full grant then does nothing further.
                    if (callback != null) callback.onGranted();
                } else {
                    if (!handled) {
                        showPermissionDialog(activity, permissions);
                        handled = true;
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (!handled) {
                    showPermissionDialog(activity, permissions);
                    handled = true;
                }
            }
        });
    }

    public static void requestPermissions(Fragment fragment, PermissionCallback callback, String... permissions) {
        XXPermissions request = XXPermissions.with(fragment);
        request.permission(permissions);
        request.request(new OnPermissionCallback() {
            boolean handled = false;

            @Override
            public void onGranted(List<String> permissions, boolean all) {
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
            public void onDenied(List<String> permissions, boolean never) {
                if (!handled) {
                    showPermissionDialog(fragment, permissions);
                    handled = true;
                }
            }
        });
    }

    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage("未授予相关权限，功能无法正常使用，是否去授权？")
                .addAction("否", (dialog, i) -> dialog.dismiss())
                .addAction("是", (dialog, i) -> {
                    dialog.dismiss();
                    // The positive action opens the settings page for the listed permissions; the
                    // negative action only dismisses.
                    XXPermissions.startPermissionActivity(activity, permissions);
                }).show();
    }

    private static void showPermissionDialog(Fragment fragment, List<String> permissions) {
        // fragment.getContext() is null while the fragment is detached from its host.
        new QMUIDialog.MessageDialogBuilder(fragment.getContext())
                .setMessage("未授予相关权限，功能无法正常使用，是否去授权？")
                .addAction("否", (dialog, i) -> dialog.dismiss())
                .addAction("是", (dialog, i) -> {
                    dialog.dismiss();
                    XXPermissions.startPermissionActivity(fragment, permissions);
                }).show();
    }
}
