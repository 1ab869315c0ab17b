/*
 * Keeps a reference to the settings activity but touches neither the activity nor the dialog when
 * clicked.
 */
package com.oblatix.devicemgt.setting;

import android.content.DialogInterface;

/**
 * Cancel handler for the same dialog. It does nothing, so the dialog just closes and no task
 * starts.
 */
class DeleteDeviceCancelListener
  implements DialogInterface.OnClickListener
{
  final DeviceSettingActivity activity;

  DeleteDeviceCancelListener(DeviceSettingActivity activity)
  {
    this.activity = activity;
  }

  /**
   * which is ignored, so it acts the same on any button it is attached to.
   */
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
