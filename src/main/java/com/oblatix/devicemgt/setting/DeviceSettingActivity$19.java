package com.oblatix.devicemgt.setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.oblatix.R.ViewId;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;

/**
 * Confirm handler for the delete-device dialog. It reads both checkboxes when the user clicks and
 * starts DeleteDeviceTask with the two flags.
 */
class DeviceSettingActivity$19
  implements DialogInterface.OnClickListener
{
  final DeviceSettingActivity this$0;
  final View val$view;
  final CheckBox val$deleteSubscription;

  DeviceSettingActivity$19(DeviceSettingActivity activity, View view, CheckBox deleteSubscription)
  {
    this.this$0 = activity;
    this.val$view = view;
    this.val$deleteSubscription = deleteSubscription;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    HikStat.onEvent(HikAction.DD_delete);
    // The record checkbox is looked up in the dialog view at click time, so its state is read when
    // confirm is pressed.
    CheckBox deleteRecord = (CheckBox)this.val$view.findViewById(ViewId.delete_record);
    boolean deleteSubscriptionChecked = this.val$deleteSubscription.isChecked();
    boolean deleteRecordChecked = deleteRecord.isChecked();
    // Argument order is fixed: index 0 is the subscription flag and index 1 is the record flag.
    // DeleteDeviceTask depends on this order.
    this.this$0.new DeleteDeviceTask().execute(new Boolean[] { Boolean.valueOf(deleteSubscriptionChecked), Boolean.valueOf(deleteRecordChecked) });
  }
}
