/*
 * Shows a fingerprint prompt by pairing FingerprintHelper authentication with SimpleCallback
 * dialogs. SimpleCallback shows a verify dialog when authentication starts and rewrites its text
 * on failure or help. It closes the dialog on success or error, and an error is also shown as a
 * toast. When no fingerprint is enrolled, a dialog offers password login or the system settings,
 * depending on the flag. Cancelling the verify dialog cancels authentication.
 */
package com.oblatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.common.FingerprintHelper;
import com.videogo.util.Utils;

public class FingerprintUtils {
    /**
     * Authentication results come back through the given callback, which owns the dialogs.
     */
    public static void showFingerprintVerifyDialog(@NonNull SimpleCallback callback) {
        FingerprintHelper.authenticate(callback);
    }

    public static void cancelFingerprintVerify() {
        FingerprintHelper.cancelAuthentication();
    }

    /**
     * With flag 1 the positive button opens password login, and the context must be an Activity
     * for that cast. Any other flag opens the system settings screen.
     */
    private static void showNoEnrolledFingerprintsDialog(final Context context, final int flag) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.cannot_use_fingerprints)
                .setMessage(R.string.no_enrolled_fingerprints_tip)
                .setPositiveButton(flag==1 ?  R.string.password_login : R.string.to_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(flag == 1){
                            ActivityUtils.goToLogin((Activity) context,1);
                        }else{
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Holds one verify dialog per instance and drives it from the FingerprintHelper events;
     * context and flag are fixed at construction.
     */
    public static class SimpleCallback implements FingerprintHelper.Callback {

        /**
         * Static, so every SimpleCallback shares it and each construction replaces it.
         */
        private static Vibrator vibrator;
        private TextView mDialogTextView;
        private Dialog mDialog;
        private Context mContext;
        private int mFlag;

        public SimpleCallback(Context context, int flag){
            mContext = context;
            vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
            mFlag = flag;
        }

        @Override
        public void onNoEnrolledFingerprints() {
            showNoEnrolledFingerprintsDialog(mContext,mFlag);
        }

        @Override
        public void onAuthenticationStart() {
            // The dialog is built once and reused on later starts until an error or success sets
            // mDialog to null, after which the next start builds a new one.
            if (mDialog == null) {
                mDialogTextView = new TextView(mContext);
                mDialogTextView.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mDialogTextView.setCompoundDrawablePadding(Utils.dip2px(mContext,11f));
                mDialogTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.box_fingerprint_image,0,0);
                mDialogTextView.setGravity(Gravity.CENTER);
                mDialogTextView.setText(R.string.fingerprint_verify_tip);
                mDialogTextView.setTextColor(mContext.getResources().getColor(R.color.c2));
                mDialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.f5));
                mDialogTextView.setPadding(0,Utils.dip2px(mContext,26f),0,Utils.dip2px(mContext,26f));

                mDialog = new AlertDialog.Builder(mContext)
                        .setView(mDialogTextView)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                FingerprintHelper.cancelAuthentication();
                            }
                        })
                        .setCancelable(false)
                        .create();
            }
            mDialog.show();
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // mDialog is cleared only when it was showing; a hidden dialog is kept and reused by
            // the next start.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            Utils.showToast(mContext, (CharSequence) errString.toString());
        }

        @Override
        public void onAuthenticationFailed() {
            // The text view exists only after onAuthenticationStart, hence the null checks here
            // and in onAuthenticationHelp.
            if (mDialogTextView != null) {
                mDialogTextView.setText(R.string.fingerprint_failed);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (mDialogTextView != null) {
                mDialogTextView.setText(helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Success only closes the dialog; nothing else in this class acts on the result.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

}
