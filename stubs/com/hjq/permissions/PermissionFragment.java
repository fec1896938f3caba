// Stands in for XXPermissions' invisible request fragment: asks, then reports to the callback.
package com.hjq.permissions;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
    private List<String> permissions;
    private OnPermissionCallback callback;

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system after the request was lost: nobody waits for it.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (permissions.contains(XXPermissions.MANAGE_STORAGE) && !XXPermissions.isGranted(requireContext(), XXPermissions.MANAGE_STORAGE)) {
            // All-files access is granted on its own settings page, not in a dialog.
            startActivityForResult(XXPermissions.settingsIntent(requireContext(), permissions), 1);
        } else {
            requestRuntimePermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        requestRuntimePermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        report();
    }

    private void requestRuntimePermissions() {
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (!permission.equals(XXPermissions.MANAGE_STORAGE) && !XXPermissions.isGranted(requireContext(), permission)) asked.add(permission);
        }
        if (asked.isEmpty()) report();
        else requestPermissions(asked.toArray(new String[0]), 2);
    }

    private void report() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(requireContext(), permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= !permission.equals(XXPermissions.MANAGE_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission);
            }
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        callback.onDenied(denied, never);
        if (!granted.isEmpty()) callback.onGranted(granted, false);
    }
}
