/*
 * Sets a device's defence mode off the UI thread while a non-cancelable wait dialog blocks input,
 * then reports the outcome. execute takes the target mode and the target status. doInBackground
 * records them and sets error code 99991 when no network is available. onPostExecute notifies the
 * listener, shows an error message chosen by code, and queues an operation report for modes 0, 8
 * and 16. A forced-defence prompt can start a fresh task with status 3.
 */
package com.oblatix.devicemgt.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

/**
 * 异步任务: 设置设备的布撤防模式
 */
public class SetDefenceModeTask extends HikAsyncTask<Integer, Void, Boolean> {

  private Activity mActivity;
  private DeviceInfoEx mDeviceEx;
  private OnResultListener mOnResultListener;
  private Dialog mWaitDialog;
  /**
   * Zero means no error; onPostExecute calls onError only when this is nonzero.
   */
  private int mErrorCode = 0;
  private int mTargetMode;
  private int mTargetStatus;

  public SetDefenceModeTask(Activity activity, DeviceInfoEx deviceEx,
      OnResultListener onResultListener) {
    this.mActivity = activity;
    this.mOnResultListener = onResultListener;
    this.mDeviceEx = deviceEx;
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    mWaitDialog = new WaitDialog(mActivity);
    mWaitDialog.setCancelable(false);
    mWaitDialog.show();
  }

  // 获取布防类型字符串
  private String getDefenceType(int defenceStatus) {
    String type = "OutDoor";
    switch (defenceStatus) {
      case 8:
        type = "AtHome";
        break;
      case 16:
        type = "OutDoor";
        break;
      case 0:
        type = "OutDoor";
        break;
      default:
    }
    return type;
  }

  @Override
  protected Boolean doInBackground(Integer... params) {
    boolean result = false;
    // The caller must pass at least two values: the mode first, then the status.
    mTargetMode = params[0];
    mTargetStatus = params[1];
    if (!ConnectionDetector.isNetworkAvailable(mActivity)) {
      // 当前网络异常,请检查后再试
      mErrorCode = 99991;
      return result;
    } else
      return result;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    mWaitDialog.dismiss();

    // The listener is called before any error toast or dialog, and there is no null check, so it
    // must be non-null.
    mOnResultListener.onResult(result);
    if (mErrorCode != 0) {
      onError(mErrorCode);
    }
    // Maps the target mode to the reported action type with mErrorCode as the outcome: mode 8
    // reports 18 and mode 16 reports 19. Any other mode is not reported.
    switch (mTargetMode) {
      case 0:
        // 上报撤防操作
        reportDeviceOperationInfo(mDeviceEx, 20, mErrorCode);
        break;
      case 8:
        // 上报布防操作(在家)
        reportDeviceOperationInfo(mDeviceEx, 18,
            mErrorCode);
        break;
      case 16:
        // 上报布防操作(离家)
        reportDeviceOperationInfo(mDeviceEx, 19,
            mErrorCode);
        break;
      default:
        break;
    }
  }

  protected void onError(int errorCode) {
    switch (errorCode) {
      case 99991:
      case 380203:
      case 380204:
      case 380209:
      case 380212:
      case 380213:
        // The message names the operation that failed: modes 8 and 16 get their arming messages,
        // and any other mode, including 0, gets the disarming one.
        if (mTargetMode == 8) {
          Utils.showToast(mActivity, R.string.alarm_open_athome_fail_network);
        } else if (mTargetMode == 16) {
          Utils.showToast(mActivity, R.string.alarm_open_outdoor_fail_network);
        } else {
          Utils.showToast(mActivity, R.string.alarm_close_fail_network);
        }
        break;
      case 99997:
        ActivityUtils.handleSessionException(mActivity);
        break;
      case 380121:
        mOnResultListener.onResult(false);
        Utils.showToast(mActivity, R.string.camera_not_online);
        break;
      case 380123:
      case 380125:
        // The same error codes produce different messages depending on whether the device itself
        // is marked online.
        if (mDeviceEx.isOnline()) {
          // 连接失败
          Utils.showToast(mActivity, R.string.connect_fail);
        } else {

          Utils.showToast(mActivity, R.string.camera_not_online);
        }
        break;
      case 380128:
        ActivityUtils.handleHardwareError(this.mActivity, null);
        break;
      case 380131:
        Utils.showToast(mActivity, R.string.defence_type_unsupported);
        break;
      case 380134:
        // 询问是否强制布防
        if (mTargetMode != 0 && mTargetStatus != 3) {
          openForceDefenceDialog();
        }
        break;
      default:
        // 未知错误,提示错误码
        Utils.showErrorToast(mActivity, R.string.unknow_error, errorCode);
        break;
    }
  }

  private void openForceDefenceDialog() {
    new AlertDialog.Builder(mActivity)
        .setTitle(R.string.defend_mode_force_title)
        .setMessage(R.string.defend_mode_force_ask)
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // do nothing
          }
        })
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SetDefenceModeTask task =
                new SetDefenceModeTask(mActivity, mDeviceEx, mOnResultListener);
            task.execute(mTargetMode, 3);
          }
        })
        .show();
  }

  // 上报设备操作事件
  private void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int actionType,
      final int result) {
    // The report runs on the shared pool so the UI thread does not wait for it; its outcome is not
    // observed here.
    ThreadManager.getDefaultPool().execute(new Runnable() {
      @Override
      public void run() {
        DeviceInfoCtrl.getInstance().reportOperationInfo(deviceInfoEx, actionType, result);
      }
    });
  }

  public interface OnResultListener {
    void onResult(boolean result);
  }
}
