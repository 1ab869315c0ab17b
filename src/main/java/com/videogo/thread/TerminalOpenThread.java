/*
 * Enables this device as a terminal using the local hardware code and open type 1. It reports 101
 * on success, or 102 with the error code and description. The package-visible openTerminal runs
 * both from run and through TerminalOpenRunnable.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogosdk.R;

/**
 * @ClassName TerminalOpenThread
 * @Description 终端打开处理
 */
public class TerminalOpenThread extends BaseThread {

    private int openType = 1;
    //通讯句柄
    private Handler handler;

    public TerminalOpenThread(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        showWaitDialogWithMessage(context.getString(R.string.terminal_opening));
    }

    @Override
    public void run() {
        super.run();
        openTerminal();
    }

    final void openTerminal() {
        try {
            VideoGoNetSDK.getInstance().enableTerminal(LocalInfo.getInstance().getHardwareCode(), openType);
            if (!isContextFinished()) {
                handler.sendEmptyMessage(101);
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            if (!isContextFinished()) {
                final Message msg = handler.obtainMessage();
                msg.what = 102;
                msg.arg1 = e.getErrorCode();
                msg.obj = e.getResultDes();
                handler.sendMessage(msg);
            }
        }
        // The dismiss is posted to the handler's thread and runs after any result message already
        // queued; it is posted even when the page is finishing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
            }
        });
    }
}
