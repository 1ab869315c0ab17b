/*
 * After login, decides whether to prompt the user about this phone's terminal. startTerminalTask
 * posts TERMINAL only when terminalState is 0 and the cached account has a phone or email. The
 * handler then shows a non-cancelable dialog: one offers to bind the terminal through a
 * verify-code request whose callbacks open TerminalBindVerifyCodeActivity, the other offers to
 * open it through TerminalOpenThread, whose outcome arrives as message 101 or 102. Showing either
 * dialog sets terminalState to 2; when the state is still 0 afterwards, a TerminalDoneEvent is
 * posted on EventBus.
 */
package com.oblatix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.localmgt.accountsecurity.GetVerifyCodeForFeatureCode;
import com.oblatix.localmgt.accountsecurity.TerminalBindVerifyCodeActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.common.HikHandler;
import com.videogo.eventbus.TerminalDoneEvent;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.thread.TerminalOpenThread;
import com.videogo.thread.TerminalOpenRunnable;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 初始化完成后的一些任务执行
 */
public class LoginTask implements GetVerifyCodeForFeatureCode.GetVerifyCodeForFeatureCodeListener {
    /**
     * Activity used for dialogs, toasts and startActivityForResult; the result of the verify
     * screen goes back to that activity, not to this class.
     */
    private Activity mContext;
    /** 本地配置 */
    private LocalInfo mLocalInfo;
    private static final String TAG = LoginTask.class.getName();

    /** {@value}：终端验证码绑定 */
    private static final int TERMINAL = 3;

    /**
     * The ordinal of TerminalTask, 0, is the request code for the bind-verify screen.
     */
    public static enum EnumTask{
        TerminalTask,
    }

    @Override
    public void onGetVerifyCodeForFeatureCodeSuccess(SmsRespInfo smsRespInfo) {
        // Passes the SMS response and TERMINAL_ACTION 0 to the verify screen, with request code
        // EnumTask.TerminalTask.ordinal(), which is 0.
        Intent intent = new Intent(mContext, TerminalBindVerifyCodeActivity.class).putExtra("smsinfo", smsRespInfo).putExtra("TERMINAL_ACTION", 0);
        mContext.startActivityForResult(intent, EnumTask.TerminalTask.ordinal());
        mContext.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
    }

    @Override
    public void onGetVerifyCodeForFeatureCodeFail(int errorCode, String data) {
        // Failure only shows a toast; terminalState became 2 when the dialog appeared, so
        // startTerminalTask will not prompt again.
        Utils.showErrorToast(mContext, errorCode, R.string.register_get_verify_code_fail);
    }

    public LoginTask(Activity context) {
        this.mContext = context;
        mLocalInfo = LocalInfo.getInstance();
    }

    /**
     * 启动通知
     */
    private Handler mHandler = new HikHandler(this){
        @Override
        public void handleMessage(Message msg) {
            // Once isFinishing reports true, messages are dropped so no late dialog or toast
            // appears.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                case TERMINAL:
                    // Binding comes first: the open prompt is considered only when the terminal is
                    // already bound, and skipTerminalCheck suppresses both prompts.
                    if(!VideoGoNetSDK.getInstance().terminalBound && ! mLocalInfo.skipTerminalCheck){	///< 需要获取校验码绑定终端
                        mLocalInfo.markTerminalPrompted();
                        new AlertDialog.Builder(mContext)
                                .setMessage(R.string.terminal_tip)
                                .setPositiveButton(R.string.bind_immediately, new android.content.DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                        HikStat.onEvent(HikAction.ACTION_HARDWARE_binding);
                                        // Requests a verify code for this user and hardware code;
                                        // the result arrives through the two listener methods
                                        // above.
                                        new GetVerifyCodeForFeatureCode(mContext, mLocalInfo.getUserName(), mLocalInfo.getHardwareCode(), 0, LoginTask.this).execute();
                                    }
                                }).setNegativeButton(R.string.withhold, new android.content.DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                        HikStat.onEvent(HikAction.ACTION_HARDWARE_binding_cancel);
                                    }
                                }).setCancelable(false).show();
                        // Set right after show(), before any button is pressed, so
                        // startTerminalTask will not prompt again and the done event below is
                        // skipped.
                        mLocalInfo.terminalState = 2;
                    } else if(!VideoGoNetSDK.getInstance().terminalOpened && !mLocalInfo.skipTerminalCheck){	///< 需要开启终端
                        mLocalInfo.markTerminalPrompted();
                        new AlertDialog.Builder(mContext)
                                .setMessage(R.string.terminal_tip)
                                .setPositiveButton(R.string.open_immediately, new android.content.DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                        HikStat.onEvent(HikAction.ACTION_HARDWARE_open);
                                        // Opening needs the network; without it, only a toast is
                                        // shown.
                                        if(!ConnectionDetector.isNetworkAvailable(mContext)){
                                            Utils.showToast(mContext, R.string.terminal_open_net_fail);
                                        } else {
                                            // Given mHandler, whose cases 101 and 102 below handle
                                            // open success and failure.
                                            TerminalOpenThread terminalOpenThread = new TerminalOpenThread(mContext, mHandler);
                                            // The same TerminalOpenThread does the work either on
                                            // the background pool or as its own thread, as
                                            // LocalInfo selects.
                                            if (mLocalInfo.isUseThreadPool()) {
                                                ThreadManager.getBackgroundPool().getExecutor().execute(new TerminalOpenRunnable(terminalOpenThread));
                                            } else {
                                                terminalOpenThread.start();
                                            }
                                        }
                                    }
                                }).setNegativeButton(R.string.withhold, new android.content.DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                        HikStat.onEvent(HikAction.ACTION_HARDWARE_cancel);
                                    }
                                }).setCancelable(false).show();
                        mLocalInfo.terminalState = 2;
                    }
                    // State 0 here means no prompt was shown, so listeners are told the terminal
                    // step is done.
                    if(mLocalInfo.terminalState == 0) {
                        EventBus.getDefault().post(new TerminalDoneEvent());
                    }
                    break;

                case 101:
                    // Marks the terminal as open in the SDK so a later TERMINAL message skips the
                    // open prompt.
                    VideoGoNetSDK.getInstance().terminalOpened = true;
                    Utils.showToast(mContext, R.string.terminal_open_success);
                    break;
                case 102:
                    // arg1 carries the error code shown in the toast.
                    Utils.showErrorToast(mContext, msg.arg1, R.string.terminal_open_net_fail);
                    break;


                default:
                    break;
            }
        }
    };

    public void startTerminalTask() {
        // Only state 0 continues; after a prompt the state is 2 and this call does nothing.
        if(mLocalInfo.terminalState == 0) {
            // Called only for its side effect; the return value is unused.
            AccountMgtCtrl.getInstance();
            UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
            // Needs a cached user with a phone or an email; with no cached user, or one with
            // neither, there is no prompt and no done event.
            if (userInfo != null && (!TextUtils.isEmpty(userInfo.getPhone()) || !TextUtils.isEmpty(userInfo.getEmail()))) {
                mHandler.sendEmptyMessage(TERMINAL);
            }
        }
    }
}
