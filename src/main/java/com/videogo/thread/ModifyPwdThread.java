/*
 * Changes the account password on a worker thread and sends the outcome to the caller's handler.
 * It sends 53 on success, or 54 with the error code and description when the SDK throws. The wait
 * dialog shown in the constructor is dismissed at the end of run, whatever the result.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;

/**
 * @ClassName ModifyPwdThread
 * @Description 修改密码处理
 */
public class ModifyPwdThread extends BaseThread {

    /**
     * Sent only in the failure branch, where the caught exception has already replaced this
     * initial value.
     */
    private int errorCode = -256;
    private String errorDesc = null;
    private String oldPassword;
    private String newPassword;
    private Handler handler;

    public ModifyPwdThread(Context context, Handler handler, String oldPassword, String newPassword) {
        super(context);
        this.handler = handler;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        showWaitDialog();
    }

    @Override
    public void run() {
        super.run();
        boolean bRet = true;
        // With no network at construction, the request is skipped and no message is sent, but the
        // dialog is still dismissed below.
        if (connected) {
            try {
                AccountMgtCtrl.getInstance();
                VideoGoNetSDK.modifyPassword(oldPassword, newPassword);
            } catch (VideoGoNetSDKException e) {

                e.printStackTrace();

                bRet = false;
                errorCode = e.getErrorCode();
                errorDesc = e.getResultDes();
            }
            if (!isContextFinished()) {
                final Message msg = handler.obtainMessage();
                if (bRet) {
                    msg.what = 53;
                } else {
                    msg.what = 54;
                    msg.arg1 = errorCode;
                    msg.obj = errorDesc;
                }
                handler.sendMessage(msg);
            }
        }
        dismissWaitDialog();
    }
}
