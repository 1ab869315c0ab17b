/*
 * Runs the first registration screen, which in this form collects an email address and asks the
 * server for a verification code before opening RegisterStepTwo. A click on Next checks that the
 * field is not empty, shows a wait dialog and starts a worker thread that calls RegisterCtrl. That
 * thread reports back only through MyHandler, which runs the result handlers on the UI thread and
 * dismisses the dialog. On success the entered address, user type, area item, OAuth extra and the
 * shared SmsRespInfo are forwarded, and a 60-second Timer keeps Next locked while it counts down.
 * The abort dialog clears the shared preferences file and returns to login.
 */
package com.oblatix.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.ActivityStack;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class RegisterStepOne extends RootActivity implements View.OnClickListener {
  protected static final int MSG_OBTAIN_IDENTIFY_CODE_SUCCESS = 4;
  protected static final int MSG_OBTAIN_IDENTIFY_CODE_FAIL = 3;
  private static final int MSG_UPDATE_TIME = 5;
  private static final int MSG_RESUME_NEXT_BUTTON = 6;
  private static final int MSG_LOAD_IMAGE_SUCCESS = 1;
  private static final int MSG_LOAD_IMAGE_FAIL = 2;
  private static final int PHONE_MIN_LENGTH = 11;
  private static final int VERIFY_MIN_LENGTH = 4;
  /**
   * Used both as the preferences key that initForm reads and as the intent extra key passed to the
   * next step.
   */
  private static final String PHONE_NO_KEY = "phone_no_key";
  public static final String USERNAME = "user_name_key";
  /**
   * Name of the preferences file; confirming the abort dialog clears this whole file, including
   * the saved address.
   */
  public static final String REG_INFO = "videoGo";
  private static final String USER_TYPE_KEY = "user_type";
  private ImageView mVerifyCodeImg = null;
  private Drawable mVerifyCodeDrawalbe = null;
  private EditText mPhoneEt = null;
  private TextView mRefresh = null;
  private EditText mVerifyCodeEt = null;
  private Button mCancel = null;
  private Button mNextButton = null;
  private Button mPreButton = null;
  private MyHandler mMsgHandler = null;
  private ProgressBar mVerifyGettingBar = null;
  private WaitDialog mWaitDlg = null;
  private TextView mRegisterManner;
  private TextView mRegisterTitle;
  private String mTimeString;
  private AreaItem areaItem=null;
  /**
   * Single response object handed to requestVerifyCode; the success handler forwards this same
   * instance as an extra.
   */
  private SmsRespInfo smsinfo = new SmsRespInfo();
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Null when the caller supplied no area extra; it is passed on unchanged.
    areaItem=(AreaItem)getIntent().getSerializableExtra("areaItem");
    ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);

    setContentView(R.layout.register_step_one);
    // Created on the main thread before any background work starts, so messages sent from the
    // worker and timer threads are handled on the UI thread.
    mMsgHandler = new MyHandler();

    findViews();
    setListeners();

    initForm();
  }

  private void initForm() {
    SharedPreferences sp = getSharedPreferences(REG_INFO, MODE_PRIVATE);
    // Falls back to an empty field when nothing was saved.
    String regOffline = sp.getString(PHONE_NO_KEY, "");
    mPhoneEt.setText(regOffline);
    //邮箱注册方式
    mRegisterTitle.setText(R.string.register_title_email);
    mRegisterManner.setText(R.string.register_email);
    mPhoneEt.setHint(R.string.register_email_et);
    // Caps input at 50 characters; setFilters replaces any filters the layout had set on this
    // field.
    mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
  }

  public void onStart() {
    super.onStart();
  }

  /**
   * Posts a bare message to MyHandler, and does nothing if the handler has not been created yet.
   */
  private void sendMessage(int messageType) {
    if (mMsgHandler != null) {
      Message msg = Message.obtain();
      msg.what = messageType;
      mMsgHandler.sendMessage(msg);
    }
  }

  /**
   * Carries an error code or a countdown value in arg1.
   */
  private void sendMessage(int messageType, int errCode) {
    if (mMsgHandler != null) {
      Message msg = Message.obtain();
      msg.what = messageType;
      msg.arg1 = errCode;
      mMsgHandler.sendMessage(msg);
    }
  }

  /**
   * Maps a server error code to a message. Most codes also refocus the field that needs
   * correcting, while others only show a toast. Unknown codes fall to the default branch, which
   * shows a generic message with the code appended. This includes the 0 that arrives when
   * requestVerifyCode returns false, because Message.obtain hands out messages with arg1 cleared.
   */
  private void handleObtainVerifyCodeFail(int errCode) {
    switch (errCode) {
      case 101032:
        showToast(R.string.email_info_is_invalidate);
        phoneEditReq();
        break;
      case 101006:
      case 101026:
        showToast(R.string.register_email_used);
        phoneEditReq();
        break;
      case 101020:
        showToast(R.string.register_email_get_only_once);
        phoneEditReq();
        break;
      case 101008:
        showToast(R.string.register_email_illeagel);
        phoneEditReq();
        break;
      case 101019:
        showToast(R.string.register_user_name_exist);
        break;
      case 101011:
        showToast(R.string.verify_code_error_sms);
        verifyEditReq();
        break;
      case 101009:
        showToast(R.string.email_not_match_user_name);
        break;
      case 101021:
        showToast(R.string.register_para_exception);
        verifyEditReq();
        break;
      default:
        showToast(R.string.register_get_verify_code_fail, errCode);
        break;
    }
  }

  /**
   * Counts down once per second on a Timer thread, starting after one second. The counter is
   * decremented before it is sent, so the ticks carry 59 down to 0. On the 61st tick the count
   * reaches -1, which re-enables Next and cancels both the task and the timer, ending the timer
   * thread.
   */
  private void startTimer() {

    final Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
      int count = 60;

      public void run() {
        count--;
        LogUtil.debugLog("timer", count + "");
        if (count != -1) {
          sendMessage(MSG_UPDATE_TIME, count);
        } else {
          sendMessage(MSG_RESUME_NEXT_BUTTON);
          this.cancel();
          timer.cancel();
        }
      }
    };

    timer.schedule(timerTask, 1000, 1000);

  }

  private void verifyEditReq() {
    mVerifyCodeEt.requestFocus();
    // Collapses any selection to its end point so the user can keep typing in the focused field.
    mVerifyCodeEt.setSelection(mVerifyCodeEt.getSelectionEnd());
  }

  private void phoneEditReq() {
    mPhoneEt.requestFocus();
    mPhoneEt.setSelection(mPhoneEt.getSelectionEnd());
  }

  /**
   * Does nothing when the activity was started without extras. Otherwise it forwards the user
   * type, which defaults to 0 when the extra is absent.
   */
  private void handleObtainVerifyCodeSuccess(SmsRespInfo smsinfo) {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      int userType = bundle.getInt(USER_TYPE_KEY);

      Intent reg = new Intent(this, RegisterStepTwo.class);
      reg.putExtra(PHONE_NO_KEY, mPhoneEt.getText().toString());
      reg.putExtra(USER_TYPE_KEY, userType);
      reg.putExtra("areaItem", areaItem);
      reg.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
      reg.putExtra("com.homeldlc.EXTRA_SMSINFO", smsinfo);

      // Next stays disabled and refresh stays hidden until the countdown ends, so returning to
      // this screen cannot request another code within 60 seconds.
      mNextButton.setEnabled(false);
      mRefresh.setVisibility(View.INVISIBLE);
      startTimer();

      startActivity(reg);
    }

  }

  private void handleLoadImageFail() {
    // Clears any typed code and lets refresh be tapped again.
    mVerifyCodeEt.setText("");
    mRefresh.setClickable(true);
    showToast(R.string.load_image_fail);
  }

  private void handleLoadImageSuccess() {
    mVerifyCodeEt.setText("");
    mRefresh.setClickable(true);
    mVerifyGettingBar.setVisibility(View.INVISIBLE);
    // Shows whatever drawable mVerifyCodeDrawalbe holds at this moment.
    mVerifyCodeImg.setImageDrawable(mVerifyCodeDrawalbe);
    mVerifyCodeImg.setVisibility(View.VISIBLE);
  }

  private void setListeners() {
    mNextButton.setOnClickListener(this);
    mPreButton.setOnClickListener(this);
    mRefresh.setOnClickListener(this);
    mCancel.setOnClickListener(this);
  }

  private void findViews() {
    mCancel = (Button) findViewById(R.id.cancel_btn);
    mNextButton = (Button) findViewById(R.id.next_btn);
    mPreButton = (Button) findViewById(R.id.previous_btn);
    mPhoneEt = (EditText) findViewById(R.id.phone_no_et);
    mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
    mVerifyCodeImg = (ImageView) findViewById(R.id.verify_code_img);
    mVerifyGettingBar = (ProgressBar) findViewById(R.id.verify_code_progress);
    mRefresh = (TextView) findViewById(R.id.refresh);
    mRegisterManner = (TextView) findViewById(R.id.phone_no_tv);
    mRegisterTitle = (TextView) findViewById(R.id.register_tv);
    // Not cancelable, so it closes only when MyHandler dismisses it after a result arrives.
    mWaitDlg = new WaitDialog(this);
    mWaitDlg.setCancelable(false);

  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.next_btn:
        forwardStepTwo();
        break;
      case R.id.previous_btn:
        onBackPressed();
        break;
      case R.id.cancel_btn:
        showAbortDialog();
        break;
      default:
        break;
    }
  }

  public void onBackPressed() {
    super.onBackPressed();
  }

  private void forwardStepTwo() {
    String phoneStr = mPhoneEt.getText().toString();
    // Only emptiness is checked here; the address format is not checked locally.
    if (TextUtils.isEmpty(phoneStr)) {
      showToast(R.string.register_email_is_null);
      phoneEditReq();
      return;
    }

    mWaitDlg.show();
    getSmsVerifyCode();

  }

  /**
   * Runs the request off the UI thread and reports back only through the handler. A false return
   * is reported as a failure without an error code.
   */
  private void getSmsVerifyCode() {

    new Thread(new Runnable() {
      public void run() {
        try {
          // The field text is read on the worker thread at the moment the request runs.
          if (RegisterCtrl.getInstance().requestVerifyCode(mTimeString, mPhoneEt.getText().toString(),
              mVerifyCodeEt.getText().toString(), smsinfo)) {
            sendMessage(MSG_OBTAIN_IDENTIFY_CODE_SUCCESS);
          } else {
            sendMessage(MSG_OBTAIN_IDENTIFY_CODE_FAIL);
          }
        } catch (VideoGoNetSDKException e) {
          sendMessage(MSG_OBTAIN_IDENTIFY_CODE_FAIL, e.getErrorCode());
        }
      };
    }).start();
  }

  private void showAbortDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterStepOne.this);
    builder.setMessage(getString(R.string.register_abort_dialog_content));
    builder.setTitle(getString(R.string.register_abort_dialog_title));
    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Skips the dismiss when the activity is already finishing.
        if (!isFinishing()) {
          dialog.dismiss();
        }
        // commit writes synchronously, so the cleared file is stored before navigation to login.
        getSharedPreferences(REG_INFO, MODE_PRIVATE).edit().clear().commit();

        ActivityUtils.goToLogin(RegisterStepOne.this);
      }
    });

    builder.setNegativeButton(getString(R.string.cancel),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            if (!isFinishing()) {
              dialog.dismiss();
            }
          }
        });
    builder.create().show();
  }

  @SuppressLint("HandlerLeak")
  @SuppressWarnings("unused")
  class MyHandler extends Handler {
    public void handleMessage(Message msg) {
      // Runs for every message, including each countdown tick, so any result closes the wait
      // dialog before dispatch.
      mWaitDlg.dismiss();
      switch (msg.what) {
        case MSG_LOAD_IMAGE_FAIL:
          handleLoadImageFail();
          break;
        case MSG_LOAD_IMAGE_SUCCESS:
          handleLoadImageSuccess();
          break;
        case MSG_OBTAIN_IDENTIFY_CODE_FAIL:
          handleObtainVerifyCodeFail(msg.arg1);
          break;
        case MSG_OBTAIN_IDENTIFY_CODE_SUCCESS:
          // Passes the shared field that was given to requestVerifyCode.
          handleObtainVerifyCodeSuccess(smsinfo);
          break;
        case MSG_UPDATE_TIME:
          updateTime(msg.arg1);
          break;
        case MSG_RESUME_NEXT_BUTTON:
          rusumeNextBtn();
          break;
        default:
          break;
      }
    }

    /**
     * Restores the plain Next label that updateTime had been overwriting and shows refresh again.
     */
    private void rusumeNextBtn() {
      mNextButton.setEnabled(true);
      mNextButton.setText(R.string.next_button_txt);
      mRefresh.setVisibility(View.VISIBLE);
    }

    private void updateTime(int count) {
      // Appends the count in full-width parentheses; for example, a count of 42 gives the Next
      // label followed by （42）.
      mNextButton.setText(getString(R.string.next_button_txt) + "（" + count + "）");
    }
  }
}
