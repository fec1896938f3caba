// Stands in for XXPermissions: asks Android for runtime permissions and opens the settings page.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    static final String MANAGE_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions((FragmentActivity) activity);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            // Before Android 11 all-files access is plain storage access.
            boolean legacy = MANAGE_STORAGE.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
            this.permissions.add(legacy ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission);
        }
        return this;
    }

    /**
     * XXPermissions in debug builds throws when a requested permission is not declared in the
     * manifest, and this stub makes no such check.
     */
    public void request(OnPermissionCallback callback) {
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                PermissionFragment.request(activity, permissions, callback);
                return;
            }
        }
        callback.onGranted(permissions, true);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(settingsIntent(activity, permissions), 1025);
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext(), permissions), 1025);
    }

    static boolean isGranted(Context context, String permission) {
        // Asked for the primary storage by path, which Robolectric can also answer.
        if (MANAGE_STORAGE.equals(permission)) return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // The all-files access page when that is what is missing, else the app's details page.
    static Intent settingsIntent(Context context, List<String> permissions) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (permissions.contains(MANAGE_STORAGE) && !isGranted(context, MANAGE_STORAGE)) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }
}
