// Stand-in for the Permissions4M runtime-permission helper (com.joker.api.Permissions4M). It checks
// each permission with ContextCompat.checkSelfPermission, asks for the missing ones one at a time
// with ActivityCompat.requestPermissions, and reports each request code to the listener: granted,
// denied, rationale (asked before), or, when the user chose "don't ask again", the settings page
// intent to the page listener. The activity passes its permission results to
// onRequestPermissionsResult.
package com.joker.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.joker.api.wrapper.ListenerWrapper;

public class Permissions4M {

    /** Requests waiting for a permission result, by request code. */
    private static final SparseArray<Permissions4M> PENDING = new SparseArray<>();

    private final Activity activity;
    private boolean underM;
    private String[] permissions = new String[0];
    private int[] codes = new int[0];
    private ListenerWrapper.PermissionRequestListener listener;
    private ListenerWrapper.PermissionPageListener pageListener;
    private boolean nonShowRationale;
    private int next;

    private Permissions4M(Activity activity) {
        this.activity = activity;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    /** Below Android 6 also reports each permission (granted, or the settings page when missing). */
    public Permissions4M requestUnderM(boolean underM) {
        this.underM = underM;
        return this;
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions != null ? permissions : new String[0];
        return this;
    }

    public Permissions4M requestCodes(int... codes) {
        this.codes = codes != null ? codes : new int[0];
        return this;
    }

    public Permissions4M requestListener(ListenerWrapper.PermissionRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 0 asks for the system's application details page, 1 for the ROM's own permission manager. No
     * ROM manager is known here, so both open the application details page.
     */
    public Permissions4M requestPageType(int pageType) {
        return this;
    }

    /**
     * true: after permissionRationale the permission is asked for straight away; false: the caller
     * shows its own explanation and asks again, so the request stops at permissionRationale.
     */
    public Permissions4M requestNonShowRationale(boolean nonShowRationale) {
        this.nonShowRationale = nonShowRationale;
        return this;
    }

    public Permissions4M requestPage(ListenerWrapper.PermissionPageListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    /** Works through the permissions in order; the request codes pair with them by position. */
    public void request() {
        if (permissions.length != codes.length) {
            throw new IllegalArgumentException("permissions and request codes differ in number");
        }
        next = 0;
        requestNext();
    }

    /**
     * Loads the proxy class generated for the given activity class (className + "$$PermissionsProxy");
     * throws when there is none.
     */
    @SuppressWarnings("unchecked")
    public PermissionsProxy<Object> getProxy(String className) {
        try {
            return (PermissionsProxy<Object>) Class.forName(className + "$$PermissionsProxy").newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no permissions proxy for " + className, e);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        Permissions4M request;
        synchronized (PENDING) {
            request = PENDING.get(requestCode);
            if (request == null || request.activity != activity) {
                return;
            }
            PENDING.remove(requestCode);
        }
        request.onResult(requestCode, grantResults);
    }

    private void requestNext() {
        while (next < permissions.length) {
            String permission = permissions[next];
            int code = codes[next];
            next++;
            if (isGranted(permission)) {
                if (listener != null) {
                    listener.permissionGranted(code);
                }
                continue;
            }
            if (Build.VERSION.SDK_INT < 23) {
                // Nothing can be asked for at run time: only the settings page can grant it.
                if (underM) {
                    reportNotAskable(code);
                }
                continue;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (listener != null) {
                    listener.permissionRationale(code);
                }
                if (!nonShowRationale) {
                    continue;
                }
            }
            synchronized (PENDING) {
                PENDING.put(code, this);
            }
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
            return;
        }
    }

    private void onResult(int code, int[] grantResults) {
        String permission = permissions[next - 1];
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            if (listener != null) {
                listener.permissionGranted(code);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            if (listener != null) {
                listener.permissionDenied(code);
            }
        } else {
            reportNotAskable(code);
        }
        requestNext();
    }

    /** A permission the system will not ask for again: the settings page, or a denial without one. */
    private void reportNotAskable(int code) {
        if (pageListener != null) {
            pageListener.pageIntent(code, pageIntent());
        } else if (listener != null) {
            listener.permissionDenied(code);
        }
    }

    private boolean isGranted(String permission) {
        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission) && Build.VERSION.SDK_INT >= 26) {
            return activity.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Intent pageIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }
}
