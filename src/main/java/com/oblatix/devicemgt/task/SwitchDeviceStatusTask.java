/*
 * Turns a numbered switch on a device on or off in the background and mirrors the change locally.
 * execute takes the enable value and the switch type. doInBackground calls the device control and
 * captures any SDK error code. onPostExecute then runs on the UI thread: it shows a toast, copies
 * the enable value into the device field matching the type on success, and passes type, enable and
 * error code to the optional listener.
 */
package com.oblatix.devicemgt.task;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

public class SwitchDeviceStatusTask extends HikAsyncTask<Integer, Void, Boolean> {

  private Activity mActivity;
  private DeviceInfoEx mDevice;
  private Dialog mWaitDialog;
  private int mErrorCode = 0;
  private String mResultDes;
  private int mEnable;
  private int mType;
  private OnSwitchDeviceStatusListener mOnSwitchDeviceStatusListener;
  private DeviceInfoCtrl mDeviceInfoCtrl;
  /**
   * Optional text for the wait dialog. Only the four-argument constructor sets it; null or empty
   * keeps the dialog's default text.
   */
  private String loadStr;

  public SwitchDeviceStatusTask(Activity activity, DeviceInfoEx device,
      OnSwitchDeviceStatusListener onSwitchDeviceStatusListener) {
    this.mActivity = activity;
    this.mDevice = device;
    this.mOnSwitchDeviceStatusListener = onSwitchDeviceStatusListener;
    this.mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
  }

  public SwitchDeviceStatusTask(Activity activity, DeviceInfoEx device,
      OnSwitchDeviceStatusListener onSwitchDeviceStatusListener, String loadStr) {
    this.mActivity = activity;
    this.mDevice = device;
    this.mOnSwitchDeviceStatusListener = onSwitchDeviceStatusListener;
    this.mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
    this.loadStr = loadStr;
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();

    mWaitDialog = new WaitDialog(mActivity);
    mWaitDialog.setCancelable(false);
    if (!TextUtils.isEmpty(loadStr)) {
      ((WaitDialog) mWaitDialog).setWaitText(loadStr);
    }

    mWaitDialog.show();
  }

  @Override
  protected Boolean doInBackground(Integer... params) {
    boolean result = false;

    try {
      // Stored before the call so onPostExecute can pick its messages even when the call throws.
      // At least two values must be passed, enable then type.
      mEnable = params[0];
      mType = params[1];
      DeviceInfoCtrl.setSwitchStatus(mDevice.getDeviceSerial(), params[0], params[1]);
      result = true;
    } catch (VideoGoNetSDKException e) {

      // Only VideoGoNetSDKException is caught; its code drives the error branch of onPostExecute.
      mErrorCode = e.getErrorCode();
      mResultDes = e.getResultDes();
      result = false;
    }
    return result;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);

    mWaitDialog.dismiss();
    if (result) {
      // Only an enable value of exactly 1 counts as turning on; any other value gets the closing
      // messages.
      if (mEnable == 1) {
        // 报警开启成功
        Utils.showToast(mActivity, R.string.alarm_setted_success);
      } else {
        // 报警关闭成功
        Utils.showToast(mActivity, R.string.alarm_setted_close_success);
      }

      // A type with no case here, such as 2, changes no local field, but the listener is still
      // notified with error code 0.
      switch (mType) {
        case 1:
          mDevice.alarmStatus = mEnable;
          break;
        case 3:
          mDevice.lightStatus = mEnable;
          break;
        case 6:
          mDevice.defencePlanStatus = mEnable;
          break;
        // Case 12 has no break, so it also sets volumeSwitch along with voicePromptSwitch.
        case 12:
          mDevice.voicePromptSwitch = mEnable;
        case 11:
          mDevice.volumeSwitch = mEnable;
          break;
        case 13:
          mDevice.smartCoverSwitch = mEnable;
          break;
        case 23:
          mDevice.developerModeSwitch = mEnable;
          break;
      }

      if (mOnSwitchDeviceStatusListener != null) {
        mOnSwitchDeviceStatusListener.onSwitchResult(mType, mEnable, 0);
      }
    } else {

      // 99991 gets a network-specific message and the default branch a generic one, both with the
      // code appended. Session and hardware errors go to ActivityUtils instead of a toast.
      switch (mErrorCode) {
        case 99991:
          if (mEnable == 1) {
            // 开启失败,网络异常
            Utils.showErrorToast(mActivity, R.string.enable_fause_network, mErrorCode);
          } else {
            // 关闭失败,网络异常
            Utils.showErrorToast(mActivity, R.string.disable_fause_network, mErrorCode);
          }
          break;
        case 99997:
          ActivityUtils.handleSessionException(mActivity);
          break;
        case 106002:
          ActivityUtils.handleHardwareError(this.mActivity, null);
          break;
        default:
          if (mEnable == 1) {
            // 开启失败
            Utils.showErrorToast(mActivity, R.string.enable_fause_exception, mErrorCode);
          } else {
            // 关闭失败
            Utils.showErrorToast(mActivity, R.string.disable_fause_exception, mErrorCode);
          }
          break;
      }

      if (mOnSwitchDeviceStatusListener != null) {
        mOnSwitchDeviceStatusListener.onSwitchResult(mType, mEnable, mErrorCode);
      }
    }
  }

  public interface OnSwitchDeviceStatusListener {
    public void onSwitchResult(int type, int enable, int errorCode);
  }

}
