/*
 * Base for worker threads that make network calls. The constructor records whether a network is
 * available, and it shows a toast when there is none and the page is still alive. Run lowers the
 * thread to background priority. Subclasses use the wait-dialog helpers and the finished check to
 * decide whether to report back to the page.
 */
package com.videogo.thread;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;
import com.videogosdk.R;

/**
 * @ClassName BaseThread
 * @Description 接口调用处理（子线程）的基类，所有需要开线程进行网络调用的类都需要继承它
 */
public class BaseThread extends Thread {

    /**
     * Holds only the most recent dialog from either show method, so a second show call replaces
     * the reference and dismissWaitDialog closes only the newer dialog.
     */
    private WaitDialog waitDialog = null;
    protected Context context;

    /**
     * Sampled once in the constructor, not when run starts; ModifyPwdThread skips its request
     * entirely when this is false.
     */
    boolean connected;

    public BaseThread(Context context) {
        this.context = context;
        connected = ConnectionDetector.isNetworkAvailable(context);
        if (!connected && !isContextFinished()) {
            //初始化时没有网络，则提示网络异常
            Utils.showToast(context, R.string.hardware_fail_network_exception);
        }
    }

    @Override
    public void run() {
        // Lowers this thread, which the subclasses' run methods reach through super.run().
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }

    /**
     * @param msg 等待框的信息
     * @method showWaitDialogWithMessage
     * @description 显示网络等待框
     */
    protected final void showWaitDialogWithMessage(String msg) {
        waitDialog = new WaitDialog(context);
        // A null or empty message leaves the dialog's default text in place.
        if (msg != null && !msg.equals("")) {
            waitDialog.setWaitText(msg);
        }
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    protected final void showWaitDialog() {
        waitDialog = new WaitDialog(context);
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    /**
     * @method dismissWaitDialog
     * @description 隐藏网络等待框
     */
    protected final void dismissWaitDialog() {
        // Does nothing when no dialog was shown or it is already closed, so callers may dismiss
        // without checking first.
        if ((waitDialog != null) && (waitDialog.isShowing()))
            waitDialog.dismiss();
    }

    /**
     * @return boolean
     * @method isContextFinished
     * @description 判断页面是否已经被销毁，非 Activity 的上下文视为已销毁
     */
    public final boolean isContextFinished() {

        if (context == null) {
            return true;
        }

        boolean bFinished;
        if (context instanceof Activity) {
            bFinished = ((Activity) context).isFinishing();
        } else {
            bFinished = true;
        }
        return bFinished;
    }
}
