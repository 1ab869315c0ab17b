/*
 * Base screen where the user types a verification code, leaving Next, re-request and back handling
 * to subclasses through three abstract methods. onCreate inflates the layout and builds a Handler
 * on the main thread, then wires the title bar, views, listeners and initial UI. findViews must
 * run before setListeners and initUI, which use the views it finds. A text watcher makes Next
 * clickable only once at least four characters are entered. startTimer counts down on a Timer
 * thread and posts each tick through the Handler, so the re-request label is changed only on the
 * UI thread; onDestroy cancels that timer.
 */
package com.oblatix.accountmgt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.password.SMSReceiver;
import com.videogo.ui.BaseActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码输入界面
 */
public abstract class BaseVerifyV3Activity extends BaseActivity<VerifyCodeContract.Presenter> implements View.OnClickListener, SMSReceiver.AutoFill {

    private EditText verifyCodeEditText;
    private Button verifyNextButton;
    private Button delVerifyButton;
    private TextView regetVerifyCodeTextView;
    private TextView tipTextView;
    private TitleBar mTitleBar;
    private TextView titleView;
    private TextView mSubTipView;

    /**
     * Created anew by each startTimer call; cancelled either by the final tick or in onDestroy.
     */
    private Timer regetVerifyCodetimer;

    /**
     * Message codes handled by mMsgHandler: a countdown tick carrying the seconds left in arg1,
     * and the end of the countdown.
     */
    private static final int MSG_UPDATE_TIME = 5;
    private static final int MSG_RESUME_NEXT_BUTTON = 6;

    private Handler mMsgHandler;
    private TextView help;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_verifycode_page);

        // Built on the main thread in onCreate, so it binds to the main looper and handleMessage
        // runs on the UI thread; the sendMessage helpers post nothing while it is still null.
        mMsgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        updateTime(msg.arg1);
                        break;
                    case MSG_RESUME_NEXT_BUTTON:
                        enableRegetVerifyCode();
                        break;
                }
            }
        };

        initTitleBar();

        findViews();

        setListeners();

        initUI();


    }

    /**
     * Locks the re-request label and starts ticks one second apart, the first after one second.
     * count starts at 60 and is decremented before use, so the ticks post 59, 58, down to 0. On
     * the 61st tick count is -1, so it posts the resume message and cancels both the task and the
     * timer.
     */
    protected void startTimer() {
        regetVerifyCodeTextView.setClickable(false);
        regetVerifyCodetimer = new Timer();
        regetVerifyCodetimer.schedule(new TimerTask() {
            int count = 60;// 倒计时时间

            @Override
            public void run() {
                count--;
                if (count != -1) {
                    sendMessage(MSG_UPDATE_TIME, count);
                } else {
                    sendMessage(MSG_RESUME_NEXT_BUTTON);
                    this.cancel();
                    regetVerifyCodetimer.cancel();
                }
            }
        }, 1000, 1000);
    }

    private void initUI() {
        // Next starts unclickable; only the text watcher below makes it clickable.
        verifyNextButton.setClickable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(verifyCodeEditText, 0);
    }

    private void setListeners() {
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    delVerifyButton.setVisibility(View.VISIBLE);

                    // Four characters is the minimum: with "123" Next stays grey and unclickable,
                    // while "1234" gives it the redbtn_register background, white text and makes
                    // it clickable.
                    if (s.length() >= 4) {
                        verifyNextButton.setClickable(true);
                        verifyNextButton.setBackgroundResource(R.drawable.redbtn_register);
                        verifyNextButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                        verifyNextButton.setTextColor(getResources().getColor(R.color.gray));
                        verifyNextButton.setClickable(false);
                    }

                } else {
                    // Empty input hides the clear button and restores the disabled look.
                    delVerifyButton.setVisibility(View.GONE);
                    verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                    verifyNextButton.setTextColor(getResources().getColor(R.color.gray));
                    verifyNextButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        help.setOnClickListener(this);
    }


    private void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        // setTitle returns the title TextView, which is kept so setTitleText can change it later.
        titleView = mTitleBar.setTitle(R.string.register_input_verify_code);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitlteBackClick();
            }
        });
    }

    private void findViews() {
        tipTextView = findViewById(R.id.verify_code_tip_tv);
        verifyCodeEditText = findViewById(R.id.verify_code_et);
        delVerifyButton = findViewById(R.id.del_verify_bt);

        verifyNextButton = findViewById(R.id.next_btn);

        regetVerifyCodeTextView = findViewById(R.id.reget_verify_code_tv);
        mSubTipView = findViewById(R.id.verify_code_tip2_tv);
        help = (TextView) findViewById(R.id.help);
    }


    @Override
    public void fill(String code) {
        verifyCodeEditText.setText(code);
        verifyCodeEditText.setSelection(code.length());
    }


    @Override
    public void onClick(View v) {
        // Routes clicks by view id; ids not listed, such as help, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.next_btn:
                verifyNextButtonPressed();
                break;

            case R.id.del_verify_bt:
                delVerifyButtonPressed();
                break;
            case R.id.reget_verify_code_tv:
                onRegetVerifyCodePressed();
                break;
            default:
                break;
        }
    }

    private void delVerifyButtonPressed() {
        verifyCodeEditText.setText("");
    }

    private void verifyNextButtonPressed() {
        // Repeats the four-character check, so a click with a shorter code shows a toast instead
        // of calling onNextClick.
        if (verifyCodeEditText.getText().toString().length() < 4) {
            showToast(R.string.verify_sms_code_must_4);
        } else {
            onNextClick();
        }
    }

    /**
     * Asks before re-requesting: the wait button only closes the dialog, while reacquire closes it
     * and then calls regetVerifyCode if a network is available, or shows a network toast if not.
     */
    private void onRegetVerifyCodePressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.register_reget_sms_dialog_content));

        builder.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing is skipped while the activity is finishing.
                if (!BaseVerifyV3Activity.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!BaseVerifyV3Activity.this.isFinishing()) {
                    dialog.dismiss();
                }

                if (!ConnectionDetector.isNetworkAvailable(BaseVerifyV3Activity.this)) {
                    showToast(R.string.hardware_fail_network_exception);
                } else {
                    regetVerifyCode();
                }
            }
        });

        builder.create().show();
    }


    /**
     * Both helpers take a pooled Message from obtainMessage and are called from the Timer thread;
     * posting through the Handler moves the update onto the UI thread.
     */
    private void sendMessage(int msg) {
        if (null != mMsgHandler) {
            Message message = mMsgHandler.obtainMessage();
            message.what = msg;
            mMsgHandler.sendMessage(message);
        }
    }

    private void sendMessage(int msg, int arg1) {
        if (null != mMsgHandler) {
            Message message = mMsgHandler.obtainMessage();
            message.what = msg;
            message.arg1 = arg1;
            mMsgHandler.sendMessage(message);
        }
    }

    protected void setTip(CharSequence tip) {
        tipTextView.setText(tip);
    }

    protected void setSubTip(CharSequence tip) {
        // Null or empty text hides the secondary tip and clears it; any other text shows it.
        if (TextUtils.isEmpty(tip)) {
            mSubTipView.setVisibility(View.GONE);
            mSubTipView.setText("");

        } else {

            mSubTipView.setVisibility(View.VISIBLE);
            mSubTipView.setText(tip);
        }
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected void setTitleText(int resId) {
        titleView.setText(resId);
    }

    protected void setNext(int resId) {
        verifyNextButton.setText(resId);
    }

    protected String getVerifyCode() {
        return verifyCodeEditText.getText().toString();
    }


    /**
     * Greys the label and appends the seconds left between the two escaped characters; a tick of
     * 42 shows the re-request text followed by 42.
     */
    private void updateTime(int timer) {
        regetVerifyCodeTextView.setTextColor(Color.GRAY);
        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code) + "" + "\uff08" + timer + "\uff09");
    }

    /**
     * Runs when the countdown ends: makes the label clickable again, restores the c1 colour and
     * drops the number.
     */
    public void enableRegetVerifyCode() {
        regetVerifyCodeTextView.setClickable(true);
        regetVerifyCodeTextView.setTextColor(getResources().getColor(R.color.c1));
        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code));
    }

    @Override
    public void onDestroy() {
        // Stops further ticks so that no messages are posted for a destroyed activity.
        if (regetVerifyCodetimer != null) {
            regetVerifyCodetimer.cancel();
            regetVerifyCodetimer = null;
        }
        super.onDestroy();
    }

    /**
     * Called after the user confirms a re-request and a network is available.
     */
    public abstract void regetVerifyCode();

    /**
     * Called only when the entered code has at least four characters.
     */
    public abstract void onNextClick();

    /**
     * Called by the title bar's back button.
     */
    protected abstract void onTitlteBackClick();

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
