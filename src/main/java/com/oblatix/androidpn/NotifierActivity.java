/*
 * Shows one dialog for an incoming push and closes itself once that dialog goes away. onCreate and
 * onNewIntent both go through showAlert, which words the dialog by the NOTIFICATION_TYPE extra: 2
 * means leave messages, anything else means alarms. The confirm button calls openMessages, which
 * reads the type kept in mNotificationType and the extras of the latest intent.
 */
package com.oblatix.androidpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.oblatix.R;
import com.oblatix.leavemessage.LeaveMessageListActivity;
import com.oblatix.message.MessageActivity;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.common.ActivityStack;

/**
 * In-app alert for a push that arrives while the app is in front (AndroidpnReceiver starts it):
 * tells how many new messages came and opens the message list when the user asks. A newer push
 * replaces the alert that is showing.
 */
public class NotifierActivity extends Activity {

    /**
     * The dialog now on screen; it is replaced on every new intent, and only its own dismissal
     * finishes the activity.
     */
    private AlertDialog mDialog;

    private int mNotificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one alert at a time: an older one still open is closed first.
        ActivityStack.getInstance().finishActivity(NotifierActivity.class);
        ActivityStack.getInstance().push(this);
        showAlert(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that openMessages, through getIntent(), reads ALARM_TYPE and isFromInside from
        // the newest push rather than the first.
        setIntent(intent);
        showAlert(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so the dialog's window is not left attached to a
        // destroyed activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    private void showAlert(Intent intent) {
        // A missing extra gives 1, which takes the alarm wording.
        mNotificationType = intent.getIntExtra("NOTIFICATION_TYPE", 1);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        CharSequence message;
        if (mNotificationType == 2) {
            message = getText(R.string.device_new_leave_message);
        } else {
            // An empty alarm list still reads as one: a count of 0 gives "1", and 3 gives "3".
            int count = AlarmLogInfoManager.getInstance().alarmList.size();
            message = getString(R.string.push_event_get, String.valueOf(Math.max(count, 1)));
        }

        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMessages();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Only a touch outside is blocked; either button or back dismisses the dialog and so
        // finishes the activity.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // An older dialog that a newer push replaced no longer equals mDialog, so its
                // dismissal leaves the activity open.
                if (dialog == mDialog) {
                    finish();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Opens the list the push belongs to: leave messages for type 2, alarm messages otherwise.
     */
    private void openMessages() {
        Intent intent;
        if (mNotificationType == 2) {
            intent = new Intent(this, LeaveMessageListActivity.class);
        } else {
            intent = new Intent(this, MessageActivity.class);
            // Missing ALARM_TYPE is passed on as 0.
            intent.putExtra("ALARM_TYPE", getIntent().getIntExtra("ALARM_TYPE", 0));
        }
        intent.putExtra("NOTIFICATION_TYPE", mNotificationType);
        // Defaults to true when the push did not set it.
        intent.putExtra("isFromInside", getIntent().getBooleanExtra("isFromInside", true));
        // If the target is already in the task, the activities above it are closed rather than
        // another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
