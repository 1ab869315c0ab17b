// Stand-in for the Permissions4M callback interfaces (com.joker.api.wrapper.ListenerWrapper).
package com.joker.api.wrapper;

import android.content.Intent;

public interface ListenerWrapper {

    /** Outcome of each requested permission, by its request code. */
    interface PermissionRequestListener {

        void permissionGranted(int code);

        void permissionDenied(int code);

        void permissionRationale(int code);
    }

    /** Called with the settings page to open when a permission can no longer be asked for. */
    interface PermissionPageListener {

        void pageIntent(int code, Intent intent);
    }
}
