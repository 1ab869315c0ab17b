/*
 * Starts a device deletion when the confirm button is clicked. It logs a stat event, reads the
 * subscription checkbox it was given and the record checkbox found in the dialog's view, and
 * starts a new DeleteDeviceTask of the activity with both flags. Each click builds and starts its
 * own task.
 */
package com.oblatix.devicemgt.setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.oblatix.R;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;

/**
 * Confirm handler for the delete-device dialog. It reads both checkboxes when the user clicks and
 * starts DeleteDeviceTask with the two flags.
 */
class DeleteDeviceConfirmListener
  implements DialogInterface.OnClickListener
{
  /**
   * The task is created as an inner instance of this activity.
   */
  final DeviceSettingActivity activity;
  /**
   * The dialog's content view, where the record checkbox is looked up at click time.
   */
  final View dialogView;
  final CheckBox deleteSubscription;

  DeleteDeviceConfirmListener(DeviceSettingActivity activity, View dialogView, CheckBox deleteSubscription)
  {
    this.activity = activity;
    this.dialogView = dialogView;
    this.deleteSubscription = deleteSubscription;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The event is logged before the checkboxes are read, whatever they are set to.
    HikStat.onEvent(HikAction.DD_delete);
    // The record checkbox is looked up in the dialog view at click time, so its state is read when
    // confirm is pressed.
    CheckBox deleteRecord = (CheckBox)this.dialogView.findViewById(R.id.delete_record);
    // With both boxes unchecked, the task still starts with two false flags.
    boolean deleteSubscriptionChecked = this.deleteSubscription.isChecked();
    boolean deleteRecordChecked = deleteRecord.isChecked();
    // Argument order is fixed: index 0 is the subscription flag and index 1 is the record flag.
    // DeleteDeviceTask depends on this order.
    this.activity.new DeleteDeviceTask().execute(new Boolean[] { Boolean.valueOf(deleteSubscriptionChecked), Boolean.valueOf(deleteRecordChecked) });
  }
}
