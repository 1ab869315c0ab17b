/*
 * Gives ActivityGroup screens RootActivity's permission hand-off: a listener set by
 * PermissionHelper fires once on the next activity result, and permission answers are passed on to
 * Permissions4M.
 */
package com.videogo.main;

import android.app.ActivityGroup;
import android.content.Intent;

import com.videogo.permission.PermissionHelper;

/**
 * Base of the screens that host other activities (ActivityGroup); keeps the permission listener that a
 * settings page reports back to, like RootActivity.
 */
public class RootActivityGroup extends ActivityGroup {

    /**
     * Held only until the next onActivityResult, which clears it before calling it.
     */
    private PermissionHelper.PermissionListener mPermissionListener;

    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        mPermissionListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPermissionListener != null) {
            PermissionHelper.PermissionListener listener = mPermissionListener;
            // Cleared before the call, so any activity result, whatever its request code, fires it
            // at most once and a new listener set inside the callback survives.
            mPermissionListener = null;
            listener.permissionSetting(requestCode);
        }
    }

    /** The runtime-permission helper hears what the user answered to a permission request. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.joker.api.Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
