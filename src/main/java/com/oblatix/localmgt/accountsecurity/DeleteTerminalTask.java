/*
 * Deletes terminals, identified by feature codes, from the account, using an SMS code, as an async
 * task. onPreExecute shows a wait dialog, doInBackground calls the SDK, and onPostExecute
 * dismisses the dialog and reports the result to the listener.
 */
package com.oblatix.localmgt.accountsecurity;

import android.content.Context;

import com.oblatix.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.widget.WaitDialog;

public class DeleteTerminalTask extends HikAsyncTask<Void, Void, Boolean> {
    public interface DeleteTerminalListener {
        void onDeleteTerminalSuccess();

        void onDeleteTerminalFail(VideoGoNetSDKException e);
    }

    private DeleteTerminalListener mDeleteTerminalListener;

    private VideoGoNetSDKException mVideoGoNetSDKException;

    private String mFeatureCodes;
    private String mSmsCode;
    private Context mContext;
    private WaitDialog mWaitDialog;

    public DeleteTerminalTask(Context context, String smsCode, String featureCodes
            , DeleteTerminalListener l) {
        mContext = context;
        mSmsCode = smsCode;
        mFeatureCodes = featureCodes;
        mDeleteTerminalListener = l;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Boolean beDeletedThis = VideoGoNetSDK.getInstance().userTerminalDelete(mSmsCode, mFeatureCodes);
            // A null reply from the SDK counts as false, so the listener is told the delete
            // failed.
            return beDeletedThis != null ? beDeletedThis : false;
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            // The exception is kept so that onPostExecute, which runs after this method, can pass
            // it to the listener.
            mVideoGoNetSDKException = e;
            return false;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitDialog(mContext);
        mWaitDialog.setWaitText(mContext.getString(R.string.terminal_deleteing));
        mWaitDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mWaitDialog.dismiss();
        super.onPostExecute(result);
        if (mDeleteTerminalListener != null) {
            if (result) {
                mDeleteTerminalListener.onDeleteTerminalSuccess();
            } else {
                // The exception is null when the SDK returned false or null without throwing.
                mDeleteTerminalListener.onDeleteTerminalFail(mVideoGoNetSDKException);
            }
        }
    }
}
