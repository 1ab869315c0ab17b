/*
 * Base activity that the screens extend to share one lazily built wait dialog, one reused toast, a
 * statistics page key and the permission hand-off. Every toast overload ends in
 * showToast(CharSequence), which drops empty text and any call made while the activity is
 * finishing. A listener set with setPermissionListener fires once, on the next onActivityResult,
 * and is then cleared. The dialog and toast live until onDestroy, which first takes this activity
 * out of ActivityStack and then releases them.
 */
package com.videogo.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.videogo.common.ActivityStack;
import com.videogo.permission.PermissionHelper;
import com.videogo.widget.WaitDialog;

/**
 * Base of the app's screens: one wait dialog, toasts (plain and with an error code), a statistics
 * page key, handler clean-up, and the permission listener that a settings page reports back to.
 */
public class RootActivity extends FragmentActivity {

    /**
     * Built by the first showWaitDialog(String) call; onDestroy dismisses it and sets it back to
     * null.
     */
    private WaitDialog mWaitDialog;

    /**
     * One toast is reused, so new text takes over the toast already shown instead of queueing a
     * second one.
     */
    private Toast mToast;

    /**
     * Zero until setPageKey is called; this class only stores and returns it.
     */
    private int mPageKey;

    /** Set by PermissionHelper before it opens a settings page with startActivityForResult. */
    private PermissionHelper.PermissionListener mPermissionListener;

    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        mPermissionListener = listener;
    }

    /** Statistics key of this page. */
    public void setPageKey(int pageKey) {
        mPageKey = pageKey;
    }

    public int getPageKey() {
        return mPageKey;
    }

    public void showWaitDialog() {
        // Null text, so the dialog shows without a message.
        showWaitDialog(null);
    }

    public void showWaitDialog(int resId) {
        // resId must name a string resource; getString throws Resources.NotFoundException for any
        // other id, 0 included.
        showWaitDialog(getString(resId));
    }

    /**
     * Shows the screen's wait dialog with the given text (none when empty). The same dialog is
     * reused, so a second call only changes its text.
     */
    public void showWaitDialog(String msg) {
        // Nothing is shown once the activity is finishing, since its window is about to go away.
        if (isFinishing()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(this);
            // Not cancelable, so the back key leaves it up until dismissWaitDialog or onDestroy
            // takes it down.
            mWaitDialog.setCancelable(false);
        }
        mWaitDialog.setWaitText(msg);
        // show() runs only when the dialog is hidden; when it is already up, the call only changes
        // its text.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void dismissWaitDialog() {
        // Does nothing when the dialog was never built or is hidden, which lets onDestroy call it
        // unconditionally.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            try {
                mWaitDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone
            }
        }
    }

    public boolean isWaitDialogShowing() {
        return mWaitDialog != null && mWaitDialog.isShowing();
    }

    public void showToast(CharSequence text) {
        // Empty covers both null and "", so a missing resource text or description shows no toast
        // at all.
        if (TextUtils.isEmpty(text) || isFinishing()) {
            return;
        }
        if (mToast == null) {
            // The application context keeps the reused toast from holding a reference to this
            // activity.
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void showToast(int resId) {
        // 0 means no text; getText(0) would throw, so it is filtered out here.
        if (resId == 0) {
            return;
        }
        showToast(getText(resId));
    }

    /** Shows the text of resId, followed by the error code when there is one. */
    public void showToast(int resId, int errorCode) {
        // A resId of 0 becomes null, which the next overload turns into the bare error code, or
        // into nothing when the code is 0 too.
        showToast(resId == 0 ? null : getString(resId), errorCode);
    }

    /** Shows the text, followed by the error code when there is one. */
    public void showToast(String text, int errorCode) {
        // Example: text "Failed" with code 1001 shows "Failed (1001)", empty text with 1001 shows
        // "1001", and code 0 shows just the text.
        if (errorCode == 0) {
            showToast(text);
        } else if (TextUtils.isEmpty(text)) {
            showToast(String.valueOf(errorCode));
        } else {
            showToast(text + " (" + errorCode + ")");
        }
    }

    /**
     * Shows the server's description of an error when it gave one, else the text of defaultResId.
     */
    public void showToast(String description, int errorCode, int defaultResId) {
        showToast(description, errorCode, defaultResId, false);
    }

    /**
     * As showToast(description, errorCode, defaultResId), with the error code after the text when
     * showErrorCode is set.
     */
    public void showToast(String description, int errorCode, int defaultResId, boolean showErrorCode) {
        // A non-empty description wins; otherwise the text of defaultResId, with 0 meaning no
        // fallback text.
        String text = !TextUtils.isEmpty(description) ? description
                : (defaultResId == 0 ? null : getString(defaultResId));
        if (showErrorCode) {
            showToast(text, errorCode);
        } else {
            // Here the error code is ignored, so a null text shows nothing even when errorCode is
            // set.
            showToast(text);
        }
    }

    /** Drops every message and callback that the handler still holds. */
    public void removeHandler(Handler handler) {
        if (handler != null) {
            // A null token clears every callback and message of the handler, not only those posted
            // with one token.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void intent2activity(Class<?> cls, Bundle bundle) {
        // bundle may be null; the intent then carries no extras.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPermissionListener != null) {
            // Back from the settings page that PermissionHelper opened.
            PermissionHelper.PermissionListener listener = mPermissionListener;
            // Cleared before the call, so a listener that sets a new one inside permissionSetting
            // keeps it, and any result, whatever its requestCode, fires the old one at most once.
            mPermissionListener = null;
            listener.permissionSetting(requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's screens are kept in ActivityStack, which tells the first screen of a cold start.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        // The dialog is dismissed and the toast cancelled before super.onDestroy, so neither
        // outlives the screen.
        dismissWaitDialog();
        mWaitDialog = null;
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroy();
    }

    /** The runtime-permission helper hears what the user answered to a permission request. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results go on to Permissions4M, after the framework's
        // own handling.
        com.joker.api.Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
