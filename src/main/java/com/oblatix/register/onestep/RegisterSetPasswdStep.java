/*
 * Final registration screen: it collects a user name, password, confirmation and referral code,
 * then submits them with the SMS code and phone number passed in by the previous step. onCreate
 * reads the intent extras, binds the views, attaches listeners and prefills the user name from
 * shared preferences, in that order, because later steps use fields set by earlier ones. The
 * complete button repeats the local checks run on focus loss, then builds a RegistInfo and runs
 * RegisterTask in the background. Success opens the welcome screen with login credentials; failure
 * maps the server error code to a message.
 */
package com.oblatix.register.onestep;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.login.LoginActivity;
import com.oblatix.password.RetrieveSuccessWelcomeActivity;
import com.oblatix.util.ConstantLogin;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.register.RegistInfo;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

/**
 *  输入用户名密码
 */
public class RegisterSetPasswdStep extends RootActivity implements View.OnClickListener {
	private EditText mUserName;
	private EditText mRePwd;
	private TextView mAreaId;
	private EditText mReferral;
	private Button mCancelBtn;
	private Button mComplete;
	
	/* 本地验证结果 */
	protected static final int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 4;
	protected static final int MSG_LOCAL_VALIDATE_USER_NAME_FAIL = 3;
	/* 服务端验证结果 */
	protected static final int MSG_SERVER_VALIDATE_USER_NAME_FAIL = 2;
	protected static final int MSG_SERVER_VALIDATE_USER_NAME_SUCCESS = 1;
	/* 注册结果 */
	protected static final int MSG_REGISTER_USER_SUCCESS = 2;
	protected static final int MSG_REGISTER_USER_FAIL = 3;
	
	/* 用户名最小长度 */
	private static final int USER_NAME_MIN_LENGTH = 4;
	
	
	/* 密码最小长度 */
	private static final int PWD_MIN_LENGTH = 6;
	
	
	private static final String USER_TYPE_KEY = "user_type";
	private static final String SMS_CODE_KEY = "sms_code_key";
	
	/* 接收参数 */
	private String mSmsCode;
	/**
	 * Local number without the country code; the selected area's telephone code is put in front of
	 * it both when registering and when passing the login name on success.
	 */
	private String mPhoneNo;
	
	/**
	 * Preferences file read by initForm for the saved user name; the abort dialog clears every key
	 * in it.
	 */
	public static final String REG_INFO = "videoGo";
	
	private static final String TAG = "RegisterStepThree";

	private EditText mPwd;
	
	/** 国家区号 */
	private AreaItem areaItem=null;
	
	public static final String USERNAME = "user_name_key";
	public static final String PHONE_NO_KEY = "phone_no_key";
	public static final String PASSWORD_KEY = "pwd_key";

	private LocalInfo mLocalInfo = null;
	/**
	 * activity初始化
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明化
        Utils.setStatusBarTranslucent(getWindow());
        ActivityStack.getInstance().putNamedActivity(this.getLocalClassName(), this);
        setContentView(R.layout.register_new_set_passwd);
        
        // getData must run before findViews, because findViews shows the area name taken from
        // areaItem.
        getData();
        findViews();
    	setListerners();
    	initForm();
    }

	/**
	 * 获取上个页面传递的参数
	 */
    private void getData() {
    	Bundle b = this.getIntent().getExtras();
    	// Without an extras bundle, mSmsCode and mPhoneNo stay null.
    	if(b != null) {
    		mSmsCode = b.getString(SMS_CODE_KEY);
    		mPhoneNo = b.getString(PHONE_NO_KEY);
    	}
    	
    	// Null when no "areaItem" extra was passed; completeRegister then refuses to submit and
    	// asks for an area.
    	areaItem=(AreaItem) this.getIntent().getSerializableExtra("areaItem");
    }
    
    /**
     * 获取界面元素
     */
    private void findViews() {
    	mCancelBtn = (Button) findViewById(R.id.cancel_btn);
    	mComplete = (Button) findViewById(R.id.complete_btn);
    	mPwd = (EditText)findViewById(R.id.password_et);
    	mRePwd = (EditText) findViewById(R.id.confirmpsw_et);
		mUserName = (EditText) findViewById(R.id.username_et);
		mReferral = (EditText) findViewById(R.id.referral_text);
		mAreaId = (TextView) findViewById(R.id.area_edit);
		
		if(areaItem!=null){
			mAreaId.setText(areaItem.getName());
		}
    }
    
    /**
     * 设置监听器
     */
    private void setListerners() {
    	mCancelBtn.setOnClickListener(this);
    	mComplete.setOnClickListener(this);
    	mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {			
				// Validation runs only when focus leaves the field; the result is ignored here and
				// serves only to show a toast early.
				if(hasFocus == false) {					
					/* 本地检查用户名是否合法 */
					String name = mUserName.getText().toString();
					checkUserName(name);
				}
			}	    	
	    });
    	
    	mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {				
				if(hasFocus == false) {					
					/* 本地检查密码是否合法 */
					String pwd = mPwd.getText().toString();
					checkPwd(pwd);
				}
			}	    	
	    });
    }
   
    /**
     * 初始化表单数据
     */
    private void initForm() {
    	// Prefills the user name, or an empty string when nothing was saved under USERNAME.
    	SharedPreferences sp = getSharedPreferences(REG_INFO, Context.MODE_PRIVATE);
    	mUserName.setText(sp.getString(USERNAME, ""));
    }

    /**
     * 检查用户名是否合法
     * 
     * @param userName 要检查的用户名
     * @return 合法返回true，否则返回false
     */
	private boolean checkUserName(String userName) {
		// Checks run in order and only the first failure is reported: "" gets the empty message,
		// "123" fails the length check, and "12345" passes length but fails the all-digits check.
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
	 * 检查输入的密码是否合法
	 * @param pwd 要检查的密码
	 * @return 合法返回true，否则返回false
	 */
	private boolean checkPwd(String pwd) {
		// The first failing rule sets the message: "aaaaaa" passes the six-character minimum but
		// fails the same-character check before the all-letters one, while "abcdef" reaches and
		// fails the all-letters check.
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
        }else{
        	return true;
        }
		return false;
	}

	/**
	 * 重写点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cancel_btn:
			showAbortDialog();
			break;
		case R.id.complete_btn:
			 completeRegister();
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * 完成按钮事件处理
	 */
	private void completeRegister() {
		String userName = mUserName.getText().toString();
		String pwd = mPwd.getText().toString();
		String rePwd = mRePwd.getText().toString();
		
		// Each branch stops at the first problem; for name, password and confirmation errors focus
		// moves to the field at fault, while network and missing-area errors only show a toast.
		if (!checkUserName(userName)) {
			userNameEtReq();
		}else if (!checkPwd(pwd)) {
			pwdEtReq();
		}else if (!pwd.equals(rePwd)) {
			showToast(R.string.password_no_equals);
			rePwdEtReq();
		}else if(ValidateUtil.isNetworkAvailable(this)==false){
			showToast(R.string.verify_user_name_fail_network_exception);
		}else if(areaItem==null){
			showToast(R.string.please_select_area);
        } else {
    		RegistInfo info = new RegistInfo();
    		Bundle bu=getIntent().getExtras();
    		info.setVcode(mSmsCode);
    		info.setUserName(mUserName.getText().toString());
    		info.setPassword(mPwd.getText().toString());
    		info.setReferrals(mReferral.getText().toString());
    		// The telephone code and local number are concatenated with no separator to form the
    		// registered phone number.
    		info.setPhoneNum(areaItem.getTelephoneCode()+mPhoneNo);
    		info.setUserType(0);
    		info.setmAreaId(areaItem.getId());
    		info.setRegType(1);
    		// The task gets this RegistInfo built from the field values at click time; later edits
    		// do not change the request.
    		new RegisterTask(info).execute();						

		}
	}
	
	/**
	 * 重复密码编辑框获取焦点
	 */
	private void rePwdEtReq() {
		mRePwd.requestFocus();
		mRePwd.setSelection(mRePwd.getSelectionEnd());
	}
	
	/**
	 * 密码编辑框获取焦点
	 */
	private void pwdEtReq() {
		mPwd.requestFocus();
		mPwd.setSelection(mPwd.getSelectionEnd());
	}
	
	/**
	 * 用户名编辑框获取焦点
	 */
	private void userNameEtReq() {
		mUserName.requestFocus();	
		mUserName.setSelection(mUserName.getSelectionEnd());
	}

	/**
	 * 取消编辑对话框
	 */
	private void showAbortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.register_abort_dialog_content));
		builder.setTitle(getString(R.string.register_abort_dialog_title));
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Skips dismissing when the activity is already finishing.
				if (!RegisterSetPasswdStep.this.isFinishing())
					dialog.dismiss();
				SharedPreferences sp = getSharedPreferences(REG_INFO, Context.MODE_PRIVATE);
				// Removes every saved registration value, not only the user name, before returning
				// to login.
				sp.edit().clear().commit();
				Intent registIntent = new Intent(
						RegisterSetPasswdStep.this,
						LoginActivity.class);
				// If a LoginActivity is already in the task, the activities above it are finished
				// and it is brought to the front instead of a new one being stacked.
				registIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(registIntent);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!RegisterSetPasswdStep.this.isFinishing())
					dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
			
	/**
	 * 注册异步操作
	 */
	class RegisterTask extends HikAsyncTask<Void, Void, Boolean> {
		/**
		 * Set only when the SDK throws; if register returns false without throwing it stays 0,
		 * which falls to the default branch of handleRegisterFail.
		 */
		private int errorCode;
		private RegistInfo registInfo;
		
		public RegisterTask(RegistInfo registInfo) {
			this.registInfo = registInfo;
		}
		
		/**
		 * 异步操作前
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();						
			// The wait dialog is shown on the UI thread before the network call and closed in
			// onPostExecute.
			showWaitDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Runs on the background thread; SDK errors become a false result plus errorCode,
				// so onPostExecute need not handle exceptions.
				return RegisterCtrl.getInstance().register(registInfo);
			} catch (VideoGoNetSDKException e) {
				errorCode = e.getErrorCode();
				return false;
			}
		}
		
		/**
		 * 异步操作后
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is dismissed before either branch, so both success and failure leave no
			// spinner behind.
			dismissWaitDialog();																		
			if(result) {
				handleRegisterSuccess();
			} else {				
				handleRegisterFail(errorCode);
			}			
		}
		
		/**
		 * 处理注册成功
		 */
		private void handleRegisterSuccess() {
			LogUtil.debugLog(TAG, "RegisterSetPasswdStep mUserName:"+mPhoneNo+",pwd:"+"******"+",referral:"
					+mReferral.getText().toString()+",regonText:"+areaItem.getTelephoneCode()+",mLoginType:1"+",oAuth："+getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
			Intent intent_success = new Intent();
			intent_success.setClass(RegisterSetPasswdStep.this, RetrieveSuccessWelcomeActivity.class);
			// The login name passed on is the telephone code plus the phone number, not the typed
			// user name, with login type 1; areaItem is non-null here because completeRegister
			// checked it.
			intent_success.putExtra(ConstantLogin.KEY_USERNAME, areaItem.getTelephoneCode()+mPhoneNo);
			intent_success.putExtra(ConstantLogin.KEY_PASSWORD, mPwd.getText().toString());
			intent_success.putExtra(ConstantLogin.KEY_LOGINTYPE, 1);
			intent_success.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
			RegisterSetPasswdStep.this.startActivity(intent_success);
		}
		
		/**
		 * 处理注册失败
		 */
		private void handleRegisterFail(int errCode) {
			// Each toast also receives the error code; only the name-exists case moves focus back
			// to the user name field, and unlisted codes show the generic failure message and are
			// logged.
			switch (errCode) {
			case 101002:
				showToast(R.string.user_name_is_exist, errCode);
				userNameEtReq();
				break;
			case 101011:
				showToast(R.string.login_verify_code_error, errCode);
				break;
			case 99991:
				showToast(R.string.register_fail_network_exception, errCode);
				break;
			case 99999:
				showToast(R.string.register_fail_server_exception, errCode);
				break;
			default:
				showToast(R.string.register_fail, errCode);
				LogUtil.errorLog(TAG, "handleRegisterFail->unknown error, errCode:" + String.valueOf(errCode));
				break;
			}			
		}
	}
	 

}
