/*
 * Runs the final registration screen: it collects a user name and password, checks them locally,
 * and submits a RegistInfo built from the code, address and area in the incoming extras. getData
 * must run before findViews, because findViews fills the area label from the area item. Submission
 * calls RegisterCtrl.register on a worker thread that reports through MyHandler. MyHandler
 * dismisses the wait dialog and either shows an error for the returned code or opens
 * RetrieveSuccessWelcomeActivity with the new credentials. Fields are also checked when they lose
 * focus, and the abort dialog clears the shared preferences file before returning to login.
 */
package com.oblatix.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.main.CustomApplication;
import com.oblatix.password.RetrieveSuccessWelcomeActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ConstantLogin;
import com.videogo.common.ActivityStack;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.register.RegistInfo;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

public class RegisterStepThree extends RootActivity implements View.OnClickListener {
  private static final String TAG = "RegisterStepThree";
  protected static final int MSG_REGISTER_USER_FAIL = 3;
  protected static final int MSG_REGISTER_USER_SUCCESS = 2;
  protected static final int MSG_SERVER_VALIDATE_USER_NAME_SUCCESS = 1;
  protected static final int MSG_SERVER_VALIDATE_USER_NAME_FAIL = 2;
  protected static final int MSG_LOCAL_VALIDATE_USER_NAME_FAIL = 3;
  protected static final int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 4;
  /**
   * Same preferences file name as the first registration screen; confirming the abort dialog
   * clears it entirely.
   */
  public static final String REG_INFO = "videoGo";
  private static final String PHONE_NO_KEY = "phone_no_key";
  private static final String SMS_CODE_KEY = "sms_code_key";
  /**
   * User names shorter than 4 characters are rejected.
   */
  private static final int USER_NAME_MIN_LENGTH = 4;
  /**
   * Passwords shorter than 6 characters are rejected.
   */
  private static final int PWD_MIN_LENGTH = 6;
  public static final String USERNAME = "user_name_key";
  public static final String PASSWORD_KEY = "pwd_key";
  private static final String USER_TYPE_KEY = "user_type";
  private Button mCancelBtn = null;
  private Dialog mWaitDlg = null;
  private Button mComplete = null;
  private EditText mPwd = null;
  private EditText mRePwd = null;
  private EditText mUserName = null;
  /**
   * Read from the PHONE_NO_KEY extra and sent to the server as the account email.
   */
  private String mPhoneNo = null;
  private String mSmsCode = null;
  private int mUserType = 0;
  private MyHandler mMsgHandler = null;
  private CustomApplication mAppObj = null;
  private LocalInfo mLocalInfo = null;
  private TextView mAreaId;
  private AreaItem areaItem=null;
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.setStatusBarTranslucent(getWindow());
    ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
    setContentView(R.layout.register_step_three);
    mAppObj = (CustomApplication) getApplication();
    mMsgHandler = new MyHandler();
    // Must run before findViews, which reads areaItem to fill the area label.
    getData();
    findViews();
    setListerners();

    initForm();
  }

  private void getData() {
    Bundle extras = getIntent().getExtras();
    // Without extras, the code, address and area stay null and the user type stays 0.
    if (extras != null) {
      mSmsCode = extras.getString(SMS_CODE_KEY);
      mPhoneNo = extras.getString(PHONE_NO_KEY);
      areaItem=(AreaItem)extras.getSerializable("areaItem");
      mUserType = extras.getInt(USER_TYPE_KEY);
    }
  }

  private void initForm() {
    SharedPreferences sp = getSharedPreferences(REG_INFO, MODE_PRIVATE);
    // Prefills any name saved under USERNAME, or leaves the field empty.
    String userName = sp.getString(USERNAME, "");
    mUserName.setText(userName);
  }

  private void setListerners() {
    mCancelBtn.setOnClickListener(this);
    mComplete.setOnClickListener(this);
    mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Fires only on focus loss; the boolean result is ignored and serves only to show the
        // toast early.
        if (!hasFocus) {
          String userName = mUserName.getText().toString();
          checkUserName(userName);
        }
      }
    });

    mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          String password = mPwd.getText().toString();
          checkPwd(password);
        }
      }

    });
  }

  /**
   * Returns true only when every rule passes. Otherwise it shows the toast for the first failing
   * rule, checked in this order: empty, shorter than 4, ValidateUtil.isAllDigits,
   * ValidateUtil.isAllUnderline. For example, "abc" fails on length, and "12345" passes the length
   * check but is all digits.
   */
  private boolean checkUserName(String userName) {
    if ("".equals(userName)) {
      showToast(R.string.register_user_name_is_null);
    } else if (userName.length() < USER_NAME_MIN_LENGTH) {
      showToast(R.string.user_name_too_short);
    } else if (ValidateUtil.isAllDigits(userName)) {
      showToast(R.string.user_name_all_digit);
    } else if (ValidateUtil.isAllUnderline(userName)) {
      showToast(R.string.user_name_all_underline);
    } else {
      return true;
    }
    return false;
  }

  /**
   * Returns true only when every rule passes. Otherwise it shows the toast for the first failing
   * rule, checked in this order: empty, shorter than 6, isSameCharacter, isAllDigits,
   * isAllLetters. Order decides the message; for example, "abc" reports too short before any
   * ValidateUtil check runs.
   */
  private boolean checkPwd(String pwd) {
    if ("".equals(pwd)) {
      showToast(R.string.password_is_null);
    } else if (pwd.length() < PWD_MIN_LENGTH) {
      showToast(R.string.password_too_short);
    } else if (ValidateUtil.isSameCharacter(pwd)) {
      showToast(R.string.password_same_character);
    } else if (ValidateUtil.isAllDigits(pwd)) {
      showToast(R.string.pwd_all_digit);
    } else if (ValidateUtil.isAllLetters(pwd)) {
      showToast(R.string.pwd_all_letter);
    } else {
      return true;
    }
    return false;
  }

  private void findViews() {
    mCancelBtn = (Button) findViewById(R.id.cancel_btn);
    mComplete = (Button) findViewById(R.id.complete_btn);
    mPwd = (EditText) findViewById(R.id.password_et);
    mRePwd = (EditText) findViewById(R.id.confirmpsw_et);
    mUserName = (EditText) findViewById(R.id.username_et);
    mAreaId=(TextView)findViewById(R.id.area_edit);
    if(areaItem!=null)
      mAreaId.setText(areaItem.getName());
    mWaitDlg = new WaitDialog(this);
    mWaitDlg.setCancelable(false);
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_btn:
        showAbortDialog();
        break;
      case R.id.complete_btn:
        completRegister();
        break;
      default:
        break;
    }
  }

  /**
   * Stops at the first failing check and focuses the field to fix. The confirmation is compared
   * only after the password passes its own rules, and the network check comes last, so no request
   * starts while offline.
   */
  private void completRegister() {
    String userName = mUserName.getText().toString();
    String pwd = mPwd.getText().toString();
    String rePwd = mRePwd.getText().toString();

    if (!checkUserName(userName)) {
      userNameEtReq();
    } else if (!checkPwd(pwd)) {
      pwdEtReq();
    } else if (!pwd.equals(rePwd)) {
      showToast(R.string.password_no_equals);
      rePwdEtReq();
    } else if (!ValidateUtil.isNetworkAvailable(this)) {
      showToast(R.string.verify_user_name_fail_network_exception);
    } else {

      // Not cancelable, so it stays up until MyHandler receives a result.
      mWaitDlg.show();
      Bundle bundle = getIntent().getExtras();
      final RegistInfo registInfo = new RegistInfo();
      registInfo.setVcode(mSmsCode);
      registInfo.setUserName(mUserName.getText().toString());
      registInfo.setPassword(mPwd.getText().toString());
      registInfo.setEmail(mPhoneNo);
      // Sent as the fixed value 0; the registration type below is the fixed value 2.
      registInfo.setUserType(0);
      // Relies on the areaItem extra having been supplied.
      registInfo.setmAreaId(areaItem.getId());

      registInfo.setRegType(2);

      new Thread(new Runnable() {
        public void run() {
          try {
            // A true return posts success; a thrown exception posts failure with its error code in
            // arg1.
            if (RegisterCtrl.getInstance().register(registInfo)) {
              sendMessage(MSG_REGISTER_USER_SUCCESS);
            }
          } catch (VideoGoNetSDKException e) {
            sendMessage(MSG_REGISTER_USER_FAIL, e.getErrorCode());
          }
        }
      }).start();
    }
  }

  private void rePwdEtReq() {
    mRePwd.requestFocus();
    mRePwd.setSelection(mRePwd.getSelectionEnd());
  }

  private void pwdEtReq() {
    mPwd.requestFocus();
    mPwd.setSelection(mPwd.getSelectionEnd());
  }

  private void userNameEtReq() {
    mUserName.requestFocus();
    mUserName.setSelection(mUserName.getSelectionEnd());
  }

  /**
   * Posts to MyHandler so that UI changes from the worker thread happen on the main thread.
   */
  private void sendMessage(int messageType) {
    if (mMsgHandler != null) {
      Message msg = Message.obtain();
      msg.what = messageType;
      mMsgHandler.sendMessage(msg);
    }
  }

  private void sendMessage(int messageType, int errorCode) {
    if (mMsgHandler != null) {
      Message msg = Message.obtain();
      msg.what = messageType;
      msg.arg1 = errorCode;
      mMsgHandler.sendMessage(msg);
    }
  }

  private void showAbortDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterStepThree.this);
    builder.setMessage(getString(R.string.register_abort_dialog_content));
    builder.setTitle(getString(R.string.register_abort_dialog_title));
    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (!isFinishing())
          dialog.dismiss();
        // commit clears the whole file synchronously, including any saved user name that initForm
        // prefills.
        getSharedPreferences(REG_INFO, MODE_PRIVATE).edit().clear().commit();
        ActivityUtils.goToLogin(RegisterStepThree.this);
      }
    });

    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (!isFinishing())
          dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * Shows a message specific to each known code. Only the user-name case moves focus back to its
   * field. Unknown codes get a generic message and are also logged with the code.
   */
  private void handleRegisterFail(int errCode) {
    switch (errCode) {
      case 101002:
        showToast(R.string.user_name_is_exist, errCode);
        userNameEtReq();
        break;
      case 101011:
        showToast(R.string.login_verify_code_error, errCode);
        break;
      case 99999:
        showToast(R.string.register_fail_server_exception, errCode);
        break;
      case 99991:
        showToast(R.string.register_fail_network_exception, errCode);
        break;
      default:
        showToast(R.string.register_fail, errCode);
        LogUtil.errorLog(TAG, "handleRegisterFail->unkown error, errCode:" + errCode);
        break;
    }
  }

  private void handleRegisterSuccess() {
    // Logs the user name and the OAuth extra, with the password masked.
    LogUtil.debugLog(TAG, "RegisterStepThree " + "mUserName:" +mUserName.getText().toString()+",pwd:***"+",regonText:"+",mLoginType:"+2
            +",oAuth："+getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));

    Intent intent=new Intent(this, RetrieveSuccessWelcomeActivity.class);
    intent.putExtra(ConstantLogin.KEY_USERNAME, mUserName.getText().toString());
    // Hands the entered credentials to the welcome screen, together with an empty region and login
    // type 2.
    intent.putExtra(ConstantLogin.KEY_PASSWORD, mPwd.getText().toString());
    intent.putExtra(ConstantLogin.KEY_REGION, "");
    intent.putExtra(ConstantLogin.KEY_LOGINTYPE, 2);
    intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
    this.startActivity(intent);
  }

  @SuppressLint("HandlerLeak")
  @SuppressWarnings("unused")
  class MyHandler extends Handler {
    public void handleMessage(Message msg) {
      // Every message closes the wait dialog before dispatch.
      mWaitDlg.dismiss();
      switch (msg.what) {
        case MSG_REGISTER_USER_SUCCESS:
          handleRegisterSuccess();
          break;
        case MSG_REGISTER_USER_FAIL:
          handleRegisterFail(msg.arg1);
          break;
        default:
          break;
      }
    }
  }
}
