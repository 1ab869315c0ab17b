/*
 * Fetches a device's encryption key in the background while a wait dialog is shown. onPreExecute
 * creates and shows the dialog. doInBackground calls queryDeviceEncryptKey with the first
 * parameter and the device serial, saving the SDK error code and description if it throws.
 * onPostExecute then dismisses the dialog and calls the listener's success or failure method, so
 * the dialog must exist before onPostExecute runs.
 */
package com.videogo.devicemgt;

import android.content.Context;

import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.widget.WaitDialog;

public class GetDeviceEncryptKeyTask extends HikAsyncTask<String, Void, String>
{
    private Context				context			= null;
    private WaitDialog			waitDialog		= null;
    /**
     * Zero means no error; the value is written on the background thread and read in
     * onPostExecute.
     */
    private int					errorCode		= 0;
    private String				errorDes		= null;
    private GetDeviceEncryptKeyListener	listener		= null;
    private DeviceInfoEx			deviceInfo		= null;
                        
    public GetDeviceEncryptKeyTask(Context context, DeviceInfoEx deviceInfo,
            GetDeviceEncryptKeyListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.deviceInfo = deviceInfo;
    }
                        
    public static interface GetDeviceEncryptKeyListener
    {
        public void onGetDeviceEncryptKeyFail(int error, String msg);
                        
        public void onGetDeviceEncryptKeySuccess(String encryptKey);
    }
                        
    @Override
    public String doInBackground(String... params)
    {
        return requestEncryptKey(params);
    }
    
    @Override
    public void onPostExecute(String encryptKey)
    {
        super.onPostExecute(encryptKey);
        waitDialog.dismiss();
        if (listener != null)
        {
            // A null key without an exception also counts as failure, reported with code 0 and a
            // null message.
            if (errorCode == 0 && encryptKey != null)
            {
                listener.onGetDeviceEncryptKeySuccess(encryptKey);
            }
            else
            {
                listener.onGetDeviceEncryptKeyFail(errorCode, errorDes);
            }
            
        }
    }
    
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        waitDialog = new WaitDialog(context);
        waitDialog.show();
    }
    
    private String requestEncryptKey(String... params)
    {
        String encryptKey = null;
        try
        {
            // params must hold at least one element; an empty call throws before the SDK is
            // reached.
            encryptKey = VideoGoNetSDK.getInstance().queryDeviceEncryptKey(params[0], deviceInfo.getDeviceSerial());
        }
        catch (VideoGoNetSDKException e)
        {
            e.printStackTrace();
            errorCode = e.getErrorCode();
            errorDes = e.getResultDes();
        }
        return encryptKey;
    }
}
