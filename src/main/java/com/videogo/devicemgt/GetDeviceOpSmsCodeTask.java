/*
 * Requests an SMS verification code for a device operation while a wait dialog is shown. The
 * background step posts to "/api/other/smsCode/deviceOp" and copies the returned fuzzy contact and
 * type into smsInfo. It returns 0 on success or the SDK error code on failure. onPostExecute
 * dismisses the dialog and passes either smsInfo or the code and description to the listener.
 */
package com.videogo.devicemgt;

import android.content.Context;

import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.model.other.GetSmsCodeForDevOpResp;
import com.videogo.widget.WaitDialog;

public class GetDeviceOpSmsCodeTask extends HikAsyncTask<Void, Void, Integer>
{
    private String					errorDes		= null;
    private Context					context			= null;
    /**
     * Created up front, so the success callback always gets an object; if the response is null its
     * fields are simply left unset.
     */
    private SmsRespInfo				smsInfo			= new SmsRespInfo();
    private WaitDialog				waitDialog		= null;
    private GetDeviceOpSmsCodeListener	listener		= null;
                        
    public GetDeviceOpSmsCodeTask(Context context, GetDeviceOpSmsCodeListener listener)
    {
        this.context = context;
        this.listener = listener;
    }
                        
    public static interface GetDeviceOpSmsCodeListener
    {
        public void onGetDeviceOpSmsCodeFail(int error, String msg);
                        
        public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo smsInfo);
    }
                        
    @Override
    public Integer doInBackground(Void... params)
    {
        return requestSmsCode();
    }
    
    @Override
    public void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        waitDialog.dismiss();
        // requestSmsCode always returns a boxed int, so this null check never skips the callback
        // in practice.
        if (listener != null && result != null)
        {
            int error = result.intValue();
            if (error != 0)
            {
                listener.onGetDeviceOpSmsCodeFail(error, errorDes);
            }
            else
            {
                listener.onGetDeviceOpSmsCodeSuccess(smsInfo);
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
    
    private Integer requestSmsCode()
    {
        int result = 0;
        try
        {
            VideoGoNetSDK.getInstance();
            // The response is cast to SmsRespInfo, so a different response type would throw
            // ClassCastException, which is not caught here.
            SmsRespInfo respInfo = (SmsRespInfo) RestfulUtils.post2(new BaseInfo(), "/api/other/smsCode/deviceOp",
                    new GetSmsCodeForDevOpResp(), false);
            // Copy the returned contact and type into the kept info
            if (respInfo != null && smsInfo != null)
            {
                smsInfo.setFuzzyContact(respInfo.getFuzzyContact());
                smsInfo.setType(respInfo.getType());
            }
        }
        catch (VideoGoNetSDKException e)
        {
            e.printStackTrace();
            errorDes = e.getResultDes();
            // An exception carrying code 0 is reported as success with smsInfo unfilled.
            result = e.getErrorCode();
        }
        return result;
    }
}
