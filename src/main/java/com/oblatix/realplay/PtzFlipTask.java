/*
 * Sends one PTZ flip request with the argument "CENTER" for the given device and camera, shows a
 * wait dialog while it runs, then shows a toast for the result. doInBackground makes the call; on
 * CASClientSDKException it keeps the exception's code in mErrorCode and returns false.
 * onPostExecute closes the dialog and picks a message from that code. The dialog opened in
 * onPreExecute is closed only in onPostExecute, so the two must run as a pair.
 */
package com.oblatix.realplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

public class PtzFlipTask extends HikAsyncTask<Void, Void, Boolean>{
    private Context mContext;
    private Dialog mWaitDialog;
    private DeviceInfoEx mDeviceInfoEx;
    private CameraInfoEx mCameraInfoEx;
    /**
     * Stays 0 unless a failure stores the SDK code; it is read only when the result is false.
     */
    private int mErrorCode = 0;

    /**
     * mContext hosts the dialog and toasts, and for one error code it is cast to Activity.
     */
    public PtzFlipTask(Context mContext, DeviceInfoEx mDeviceInfoEx, CameraInfoEx cameraInfoEx) {
        this.mContext = mContext;
        this.mCameraInfoEx = cameraInfoEx;
        this.mDeviceInfoEx = mDeviceInfoEx;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitDialog(mContext);
        // Not cancelable, so only onPostExecute can dismiss it.
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            DeviceInfoCtrl.getInstance().setPtzFlip(mDeviceInfoEx, mCameraInfoEx,
                    "CENTER");
        } catch (CASClientSDKException e) {
            // Only CASClientSDKException is caught here; its code picks the message later.
            mErrorCode = e.getErrorCode();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mWaitDialog.dismiss();
        if (result) {
            Utils.showToast(mContext,
                    R.string.set_ptz_flip_success);
        } else {
            // Each listed code shows the string resource named in its case, and several codes
            // share one message. Any code not listed, 0 included, shows the generic flip-failure
            // toast with the code attached.
            switch (mErrorCode) {
                case 99991:
                    Utils.showToast(mContext, R.string.company_addr_is_empty);
                    break;
                case 106002:
                    ActivityUtils
                            .handleHardwareError(mContext,null);
                    break;
                case 99997:
                    // This branch needs mContext to be an Activity; any other Context makes the
                    // cast throw ClassCastException.
                    ActivityUtils
                            .handleSessionException((Activity) mContext);
                    break;
                case 380451:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_control_timeout_sound_lacalization_failed,
                            mErrorCode);
                    break;
                case 380450:
                case 380456:
                    Utils.showErrorToast(mContext,
                            R.string.camera_lens_too_busy,
                            mErrorCode);
                    break;
                case 380452:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_control_timeout_cruise_track_failed,
                            mErrorCode);
                    break;
                case 380453:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_preset_invalid_position_failed,
                            mErrorCode);
                    break;
                case 380454:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_preset_current_position_failed,
                            mErrorCode);
                    break;
                case 380455:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_preset_sound_localization_failed,
                            mErrorCode);
                    break;
                case 380460:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_preset_exceed_maxnum_failed,
                            mErrorCode);
                    break;
                case 380461:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_privacying_failed,
                            mErrorCode);
                    break;
                case 380464:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_mirroring_failed,
                            mErrorCode);
                    break;
                case 380457:
                case 380458:
                case 380462:
                case 380463:
                    Utils.showErrorToast(mContext,
                            R.string.ptz_operation_too_frequently,
                            mErrorCode);
                    break;
                case 380459:
                    Utils.showErrorToast(mContext,
                            R.string.operational_fail,
                            mErrorCode);
                    break;
                default:
                    Utils.showErrorToast(mContext,
                            R.string.set_ptz_flip_fail,
                            mErrorCode);
                    break;
            }
        }
    }
}
