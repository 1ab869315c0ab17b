/*
 * Loads the terminals bound to the account on a worker thread and reports them the same way as the
 * login-info query. It sends 69 with the list, or 70 with the error code and description, and then
 * closes the wait dialog.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.BindTerminal;

import java.util.List;

public class QueryUserTerminalThread extends BaseThread {
    private Handler handler;

    public QueryUserTerminalThread(Context contexts, Handler handler) {
        super(contexts);
        this.handler = handler;
        showWaitDialog();
    }

    public void run() {
        super.run();

        try {
            // The typed list goes into obj as it is, so receivers cast it back to a list of
            // BindTerminal.
            List<BindTerminal> terminalResults = VideoGoNetSDK.getInstance().getBindTerminals();
            if (!isContextFinished()) {
                Message message = handler.obtainMessage();
                message.obj = terminalResults;
                message.what = 69;
                handler.sendMessage(message);
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            if (!isContextFinished()) {
                Message message = handler.obtainMessage();
                message.arg1 = e.getErrorCode();
                message.obj = e.getResultDes();
                message.what = 70;
                handler.sendMessage(message);
            }
        }
        dismissWaitDialog();
    }
}
