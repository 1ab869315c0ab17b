/*
 * Connects the cloud state callback to the real-play controls held by RealplayerOpControl. Only
 * onResult acts; the loading and unsupported callbacks leave the layout as it is.
 */
package com.oblatix.realplay;

import android.view.View;

import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.util.CloudAdUtil;
import com.videogo.restful.bean.resp.CloudDeviceInfo;

/**
 * Shows the cloud ad and hides remote playback, or the reverse, once the cloud state result
 * arrives.
 */
class CloudAdStateListener
  implements CloudStateHelper.CloudStateListener
{
  /**
   * The controller whose player control and views are read on each result; it is set once, at
   * construction.
   */
  final RealplayerOpControl control;

  CloudAdStateListener(RealplayerOpControl control) {
    this.control = control;
  }
  
  /**
   * Nothing changes while loading, so the layout keeps its earlier state until a result arrives.
   */
  public void onLoading() {}
  
  public void onResult(CloudDeviceInfo info)
  {
    // Without both the cloud info and the device info there is nothing to decide, so the layout is
    // left unchanged.
    if ((info == null) || (control.mRealPlayerControl.getmDeviceInfoEx() == null)) { return; }
    // A return of 1 hides remote playback with GONE (8); any other value shows it with VISIBLE
    // (0).
    if (1 == CloudAdUtil.initAdView(control.mRealPlayerControl.getmDeviceInfoEx(), control.mCloudAdView, 1)) {
      control.mRemotePlaybackLayout.setVisibility(View.GONE);
    } else {
      control.mRemotePlaybackLayout.setVisibility(View.VISIBLE);
    }
  }
  
  public void onUnsupport() {}
}
