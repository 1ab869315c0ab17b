/*
 * Requests an SMS verification code for binding or deleting a terminal, as an async task.
 * onPreExecute shows a wait dialog, and doInBackground calls the SDK and returns 0 or the SDK's
 * error code. onPostExecute dismisses the dialog and calls the success or the failure method of
 * the listener.
 */
package com.oblatix.localmgt.accountsecurity;

import android.content.Context;

import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.widget.WaitDialog;

public class GetVerifyCodeForFeatureCode extends HikAsyncTask<Void, Void, Integer> {
    public static final int BIND_TERMINAL_SMSTYPE = 0;
    public static final int DELETE_TERMINAL_SMSTYPE = 1;

    private String mAccount;
    private String mPwd;
    private WaitDialog mWaitDialog;

    private GetVerifyCodeForFeatureCodeListener mGetVerifyCodeForFeatureCodeListener;
    private String mResultDes;
    /**
     * The same instance is passed to getSmsCodeForBind and later to the success listener.
     */
    private SmsRespInfo mSmsInfo = new SmsRespInfo();
    private Context mContext;

    public interface GetVerifyCodeForFeatureCodeListener {
        void onGetVerifyCodeForFeatureCodeSuccess(SmsRespInfo smsRespInfo);

        void onGetVerifyCodeForFeatureCodeFail(int errorCode, String des);
    }


    private int mSmsType;

    // smsType 0:绑定特征码获取验证码 1:取消特征码获取验证码
    public GetVerifyCodeForFeatureCode(Context context, String username, String pwd, int smsType, GetVerifyCodeForFeatureCodeListener getVerifyCodeForFeatureCodeListener) {
        mContext = context;
        mGetVerifyCodeForFeatureCodeListener = getVerifyCodeForFeatureCodeListener;
        mAccount = username;
        mPwd = pwd;
        mSmsType = smsType;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitDialog(mContext);
        mWaitDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            VideoGoNetSDK.getInstance();
            VideoGoNetSDK.getSmsCodeForBind(mAccount, mPwd, mSmsType, mSmsInfo);
            // 0 means success. On failure the SDK's error code is returned, and its description is
            // saved for the failure callback.
            return 0;
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            mResultDes = e.getResultDes();
            return e.getErrorCode();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        mWaitDialog.dismiss();
        // With no listener, or with a null result, the task ends silently once the dialog is gone.
        if (mGetVerifyCodeForFeatureCodeListener == null || result == null) {
            return;
        }

        if (result != 0) {
            mGetVerifyCodeForFeatureCodeListener.onGetVerifyCodeForFeatureCodeFail(result, mResultDes);
        } else {
            mGetVerifyCodeForFeatureCodeListener.onGetVerifyCodeForFeatureCodeSuccess(mSmsInfo);
        }
    }
}
