/*
 * Posts a terminal bind request to "/api/user/terminal/bind" on a background thread, with a wait
 * dialog shown from onPreExecute until onPostExecute. The background step returns the server's
 * Boolean, or false if that value is null or a VideoGoNetSDKException is thrown; the exception is
 * stored in a field. onPostExecute calls the listener's success method on true, otherwise the
 * failure method with the stored exception. That exception is null when the server answered false
 * without throwing.
 */
package com.oblatix.localmgt.accountsecurity;

import android.content.Context;

import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.vod.TerminalBindReq;
import com.videogo.restful.model.vod.TerminalBindResp;
import com.videogo.widget.WaitDialog;

public class TerminalBindTask extends HikAsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private WaitDialog mWaitDialog;
    private TerminalBindTaskListener mTerminalBindTaskListener;
    private TerminalBindReq mTerminalBindReq;
    private VideoGoNetSDKException mVideoGoNetSDKException;

    public TerminalBindTask(Context context,
                            TerminalBindReq terminalBindReq,
                            TerminalBindTaskListener terminalBindTaskListener) {
        mContext = context;
        mTerminalBindTaskListener = terminalBindTaskListener;
        mTerminalBindReq = terminalBindReq;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitDialog(mContext);
        mWaitDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starting at false makes both a null response and an exception count as failure.
        Boolean result = false;
        try {
            VideoGoNetSDK.getInstance();
            Boolean terminalBindResp = (Boolean) RestfulUtils.post2(mTerminalBindReq, "/api/user/terminal/bind", new TerminalBindResp(), false);
            if (terminalBindResp != null) {
                result = terminalBindResp;
            }

        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            // Kept in a field because doInBackground can only return the Boolean; onPostExecute
            // reads it on the UI thread.
            mVideoGoNetSDKException = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean booleanResponse) {
        super.onPostExecute(booleanResponse);
        mWaitDialog.dismiss();
        // With a null listener, the task only dismisses the dialog.
        if (mTerminalBindTaskListener != null) {
            if (booleanResponse) {
                mTerminalBindTaskListener.onTerminalBindSuccess();
            } else {
                mTerminalBindTaskListener.onTerminalBindFail(mVideoGoNetSDKException);
            }
        }
    }

    public interface TerminalBindTaskListener {
        void onTerminalBindSuccess();

        void onTerminalBindFail(VideoGoNetSDKException e);
    }

}
