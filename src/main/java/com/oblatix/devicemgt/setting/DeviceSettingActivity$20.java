package com.oblatix.devicemgt.setting;

import android.content.DialogInterface;

/**
 * Cancel handler for the same dialog. It does nothing, so the dialog just closes and no task
 * starts.
 */
class DeviceSettingActivity$20
  implements DialogInterface.OnClickListener
{
  final DeviceSettingActivity this$0;

  DeviceSettingActivity$20(DeviceSettingActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
