/*
 * Password form that activates one device. A click rejects weak passwords locally; otherwise it
 * locks the form and starts ActivateTask, a worker thread that asks ActivateManager's Sadp to
 * activate the device. The outcome is posted to the UI thread. Success starts a ten-second
 * countdown whose end is reported through ActivateFragmentListener, while failure shows a reason
 * and unlocks the form for another try. The stopped flag, set in onStop and cleared in onStart,
 * lets the worker quit between attempts and skip posting once the fragment is stopped.
 */
package com.videogo.add.device;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.videogo.add.R;
import com.videogo.main.RootFragment;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class ActivateFragment extends RootFragment {
    // 最大尝试次数
    private static int maxAttempts = 3;
    // 激活按钮
    private Button activateButton;
    private EditText passwordEditText;
    private ActivateFragmentListener listener;
    // 设备序列号
    private String serialNo;
    /**
     * Countdown of 10000 ms that ticks every 1000 ms.
     */
    private int timeoutMillis = 10000;
    private int intervalMillis = 1000;
    private CountDownTimer countDownTimer;
    // 激活任务
    private ActivateTask activateTask;
    private boolean stopped = false;

    /**
     * The serial number travels in the arguments bundle and is read back in onActivityCreated.
     */
    public static ActivateFragment newInstance(String serialNo) {
        ActivateFragment fragment = new ActivateFragment();
        Bundle args = new Bundle();
        args.putString("serialNo", serialNo);
        fragment.setArguments(args);
        return fragment;
    }

    public interface ActivateFragmentListener {
        void onCountdownFinished();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_password, null);
        activateButton = (Button) view.findViewById(R.id.activateBtn);
        passwordEditText = (EditText) view.findViewById(R.id.passwordETV);
        activateButton.setOnClickListener(activateClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set only when the host activity implements the interface; otherwise the
        // countdown end is not reported.
        if(getActivity() instanceof ActivateFragmentListener) {
            listener = (ActivateFragmentListener) getActivity();
        }
        if(getArguments() != null) {
            serialNo = getArguments().getString("serialNo");
        }

        // Built here but started only after a successful activation. onStop cancels it, and
        // onStart does not restart it.
        countDownTimer = new CountDownTimer(timeoutMillis, intervalMillis) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if (!isActivityFinishing() && activateButton != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division truncates, so with 9990 ms left the button shows 9.
                            activateButton.setText(getString(R.string.registering_oblatix_platform, millisUntilFinished / 1000));
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                if (!isActivityFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activateButton.setText(getString(R.string.registering_oblatix_platform, 0));
                        }
                    });
                }
                // In ActivateActivity this leads to the serial number search screen.
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        if(getActivity() instanceof ActivateFragmentListener) {
            listener = (ActivateFragmentListener) getActivity();
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        // Dropping the listener and cancelling the timer means no navigation happens while the
        // fragment is stopped; onStart takes the listener back.
        listener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onStop();
    }

    /**
     * 激活动作
     */
    private View.OnClickListener activateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 弱密码验证不通过
            if(ActivateManager.getInstance().isPasswordWeak(passwordEditText.getText().toString())) {
                // A weak password never reaches the device, and the form stays editable for
                // another entry.
                Utils.showToast(getActivity(), R.string.sadp_password_toast);
            }
            else{
                activateButton.setText(R.string.sadp_activating);
                activateButton.setBackgroundResource(R.drawable.btn_dis);
                // Removing the click listener and disabling input keeps a second task from
                // starting while this one runs. Both come back only on failure.
                activateButton.setOnClickListener(null);
                passwordEditText.setEnabled(false);
                String password = passwordEditText.getText().toString();
                activateTask = new ActivateTask(serialNo, password);
                activateTask.start();
            }
        }
    };

    /**
     * 激活任务
     */
    class ActivateTask extends Thread {
        private int result = 0;
        private String lastErrorName;
        private int lastErrorCode;
        private String password;
        private String serialNo;

        public ActivateTask(String serialNo, String password) {
            this.serialNo = serialNo;
            this.password = password;
        }

        @Override
        public void run() {
            result = 0;
            // Each pass makes one activation call. If the first call fails with error 2021, the
            // loop stops at i = 0 with result 1; three plain failures leave result 0.
            for (int i = 0; i < maxAttempts; i++) {
                if (stopped) {
                    return;
                }

                LogUtil.debugLog("ActivateManager", "doInBackground aaa i="+i);
                result = ActivateManager.getInstance().sadp.SADP_ActivateDevice(this.serialNo, this.password) ? 1 : 0;
                // Both reads follow the same activation call, so the name and the code describe
                // its error.
                lastErrorName = ActivateManager.getInstance().getLastErrorName();
                lastErrorCode = ActivateManager.getInstance().sadp.SADP_GetLastError();

                LogUtil.debugLog("ActivateManager", "doInBackground aaa i="+i);

                if (1 == result) {
                    result = 1;
                    break;
                } else if (lastErrorCode == 2021) {
                    // 设备已激活，视为成功
                    result = 1;
                    break;
                }
            }

            // If the fragment stopped during the last attempt, nothing is posted, so neither the
            // countdown nor the retry state appears.
            if(stopped){
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LogUtil.debugLog("ActivateManager", "onPostExecute 激活结果 1111 "+result);
                    if (result == 1) {
                        // 开启注册设备的倒计时
                        ActivateManager.getInstance().deviceFoundListener = null;
                        // The scan listener was cleared first, so discovery callbacks no longer
                        // reach it once activation has succeeded.
                        countDownTimer.start();
                    } else {
                        if (lastErrorCode == 2020) {
                            // 设备侧密码强度校验不通过
                            Utils.showToast(getActivity(), R.string.sadp_password_too_weak);
                        } else {
                            if (!TextUtils.isEmpty(lastErrorName)) {
                                LogUtil.debugLog("ActivateFragment", "激活失败原因" + lastErrorName);
                            }

                        }
                        // Failure restores the click listener, the enabled background and the
                        // input so the user can try again.
                        activateButton.setText(R.string.sadp_activate_fail_retry);
                        activateButton.setOnClickListener(activateClickListener);
                        activateButton.setBackgroundResource(R.drawable.login_btn_selector);
                        passwordEditText.setEnabled(true);
                    }
                    LogUtil.debugLog("ActivateManager", "线程结束"+result);
                }
            });
        }
    }

    /** True when the fragment has no activity or its activity is finishing. */
    private boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }
}
