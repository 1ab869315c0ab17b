/*
 * Second registration screen: it takes the phone number, area item and SMS response info from the
 * launching intent, shows a tip built from the fuzzy contact, and checks the code the user enters.
 * The code is first validated locally, then sent to VideoGoNetSDK.checkSmsCode on a worker thread.
 * The result comes back through MyHandler on the main thread, which either opens RegisterStepThree
 * or shows an error. A one-second Timer posts countdown ticks through the same handler and keeps
 * the previous button and the back key locked for about a minute. An SMS receiver registered for
 * the screen's lifetime can fill the code field automatically.
 */
package com.oblatix.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.ActivityStack;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterStepTwo extends RootActivity implements View.OnClickListener, SMSReceiver.AutoFill{
	/**
	 * Handler message codes: 1 and 2 carry the server check result, with the SDK error code in
	 * arg1 on failure; 5 carries the remaining seconds in arg1; 6 ends the countdown.
	 */
	private final static int MSG_CHECK_SUCCESS = 1;
	private final static int MSG_CHECK_FAIL = 2 ;
	private final static int MSG_RESUME_NEXT_BUTTON = 6;
	private final static int MSG_UPDATE_TIME = 5;
	/**
	 * checkSmsCode rejects codes shorter than this before any network call; there is no upper
	 * bound on length.
	 */
	private final static int SMS_CODE_MIN_LENGTH = 4;
	private static final String AREAITEM_KEY = "areaItem";
	public final static String USERNAME = "user_name_key";
	public final static String REG_INFO = "reg_info";
	private static final String PHONE_NO_KEY = "phone_no_key";
	private static final String SMS_CODE_KEY = "sms_code_key";
	private static final String USER_TYPE_KEY = "user_type";
	private Button mPreButton,mNextButton;
	private Button mCancel ;
	private EditText mSmsCodeEt;
	private TextView mTip;
	private String mPhoneNo;
	private WaitDialog mWaitDlg = null ;
	private MyHandler mMyHandler;
	private TextView mCheckCode;
	
	private SMSReceiver mSmsReceiver;
	/**
	 * While true, onKeyDown swallows the back key; startTimer sets it and rusumeNextBtn clears it
	 * when the countdown ends.
	 */
	private boolean mIscanNotBack = false;// 放开返回键
	private AreaItem areaItem = null;
	/**
	 * getData replaces this default with the SmsRespInfo extra, which initUI reads to build the
	 * tip text.
	 */
	private SmsRespInfo smsInfo = new SmsRespInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
		// The receiver is registered for SMS_RECEIVED broadcasts here and unregistered in
		// onDestroy, so these two calls must stay paired.
		mSmsReceiver = new SMSReceiver(this);
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(mSmsReceiver, intentFilter);

		setContentView(R.layout.register_step_two);

		// Order matters here. The handler must exist before startTimer posts ticks, because
		// sendMessage drops messages while it is null. getData must run before initUI, which reads
		// smsInfo, and findViews must run before any call that touches the views.
		mMyHandler = new MyHandler();
		getData();
		findViews();
		initUI();
		setListners(); 
		startTimer();
		
	}
	
	private void initUI(){
		mCheckCode.setText(R.string.email_verify_txt);
		mSmsCodeEt.setHint(R.string.verify_code_txt);
		smsInfo.isMobile();
		mTip.setText(getString(R.string.reg_verify_code_input_tip,smsInfo.getFuzzyContact()));
	}
	private void startTimer(){
		mIscanNotBack = true;
		mPreButton.setEnabled(false);
		// The Timer thread cannot touch views, so each tick is posted to mMyHandler. With count
		// starting at 60 and the first run after 1000 ms, ticks post 59 down to 0 over 60 seconds.
		// The 61st tick brings count to -1, posts MSG_RESUME_NEXT_BUTTON and stops both the task
		// and the timer.
		final Timer timer=new Timer();
	    timer.schedule(new TimerTask() {
	        int count=60;
	        @Override
	        public void run() {
	            count--;
	            LogUtil.debugLog("timer", "" + count);
	            if(count != -1)
	                sendMessage(MSG_UPDATE_TIME, count);
	            else {
	                sendMessage(MSG_RESUME_NEXT_BUTTON);
	                cancel();
	                timer.cancel();
	            }
	        }
	    }, 1000, 1000);
	}
	private void getData(){
		Intent lastIntent = this.getIntent();
		Bundle bd = lastIntent.getExtras();
		// Without extras, mPhoneNo, areaItem and smsInfo keep their field defaults.
		if (bd != null) {
			mPhoneNo = bd.getString(PHONE_NO_KEY);
			areaItem = (AreaItem) bd.getSerializable(AREAITEM_KEY);
			smsInfo = (SmsRespInfo) bd.getSerializable("com.homeldlc.EXTRA_SMSINFO");
		}

	}

	private void setListners(){
		mNextButton.setOnClickListener(this);
		mPreButton.setOnClickListener(this);
		mCancel.setOnClickListener(this);

	}
	private void findViews(){
		mCancel = (Button)findViewById(R.id.cancel_btn);
		mNextButton = (Button)findViewById(R.id.next_btn);
		mPreButton = (Button)findViewById(R.id.previous_btn);
		mSmsCodeEt = (EditText)findViewById(R.id.phone_no_et);
		mCheckCode = (TextView) findViewById(R.id.sms_verify_tv);
		mTip = (TextView)findViewById(R.id.register_tip);
		mWaitDlg = new WaitDialog(this);
		mWaitDlg.setCancelable(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_btn:
			backStepOne();
			break;
		case R.id.next_btn:
			forwardStepThree();
			break;
		case R.id.cancel_btn:
			showAbortDialog();
			break ;
		default:
			break;
		}
	}
	private void backStepOne(){
		finish();
	}
	private void forwardStepThree(){
		// A wait dialog and a worker thread start only when the code passes checkSmsCode. The
		// thread asks the server to check the code against mPhoneNo and reports success, or the
		// SDK error code, through the handler so the UI changes happen on the main thread.
		final String smsCode = mSmsCodeEt.getText().toString();
		if(checkSmsCode( smsCode)){
			mWaitDlg.show();
			(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RegisterCtrl.getInstance() ; 
						VideoGoNetSDK.checkSmsCode(mPhoneNo, smsCode);
						sendMessage(MSG_CHECK_SUCCESS);
					} catch (VideoGoNetSDKException e) {
						sendMessage(MSG_CHECK_FAIL, e.getErrorCode());
					}
				}
			})).start();

		}
	}
	
	/**
	 * Ends the countdown lock: the previous button is re-enabled with its normal colour and plain
	 * label, and the back key works again.
	 */
	private void rusumeNextBtn(){
		mIscanNotBack =  false;
		mPreButton.setEnabled(true);
		mPreButton.setTextColor(getResources().getColor(R.color.black_text));
		mPreButton.setText(R.string.previous_button_txt);
	}
	private void updateTime(int time){
		mPreButton.setTextColor(Color.GRAY);
		// For example, a time of 59 shows the previous label followed by "（59）" in full-width
		// parentheses, greyed out while the lock lasts.
		mPreButton.setText(getString(R.string.previous_button_txt)+"（"+time+"）");
	}
	private void handleCheckFail(int arg){
		mWaitDlg.dismiss();
		// Each listed server error code maps to a fixed toast, except 101043, which opens a dialog
		// that closes this screen. Any other code is passed as a format argument into a generic
		// failure string.
		switch (arg) {
		case 101011:
			showToast(R.string.verify_code_error_sms);
			break;
		case 101012:
			showToast(R.string.verify_code_error_email_invalid);
			break;
		case 101021:
			showToast(R.string.register_para_exception);
			break;
		case 101043:
			showReGetCodeDialog();
			break;
		case 99999:
			showToast(R.string.verify_fail_server_exception_email);
			break;
		default:
			showToast(R.string.register_email_code_fail,arg);
			break;

		}
	}
	/**
	 * The dialog cannot be cancelled, so the user's only way out is confirm, which finishes this
	 * activity.
	 */
	private void showReGetCodeDialog(){

		(new AlertDialog.Builder(this)).setMessage(R.string.register_code_reget_tip)
				.setNeutralButton(R.string.confirm,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}

				}).setCancelable(false).create().show();

	}
	private void handleCheckSuccess(){
		mWaitDlg.dismiss();
		//入登录密码
		int userType = this.getIntent().getExtras().getInt(USER_TYPE_KEY);
		Intent intent = new Intent(this,RegisterStepThree.class);
		intent.putExtra(PHONE_NO_KEY, mPhoneNo);
		intent.putExtra(SMS_CODE_KEY, mSmsCodeEt.getText().toString());
		intent.putExtra(USER_TYPE_KEY, userType) ;
		intent.putExtra(AREAITEM_KEY,areaItem);
		intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
		startActivity(intent);
	}
	private void sendMessage(int what) {
		if(null != mMyHandler){
			// Message.obtain reuses a pooled message. If the handler has not been created yet, the
			// message is silently dropped.
			Message msg = Message.obtain();
			msg.what = what ;
			mMyHandler.sendMessage(msg);
		}
	}
	private void sendMessage(int what ,int arg) {
		if(null != mMyHandler){
			Message msg = Message.obtain();
			msg.what = what ;
			msg.arg1 = arg ;
			mMyHandler.sendMessage(msg);
		}
	}

	class MyHandler extends Handler{
		public MyHandler(){
			super();
		}
		/**
		 * Only the check results dismiss the wait dialog; the once-a-second timer ticks leave it showing.
		 */
		public void handleMessage(Message msg){
			if (msg.what == MSG_CHECK_SUCCESS || msg.what == MSG_CHECK_FAIL)
				mWaitDlg.dismiss();
			// arg1 holds the SDK error code for MSG_CHECK_FAIL and the remaining seconds for
			// MSG_UPDATE_TIME.
			switch(msg.what){
			case MSG_CHECK_SUCCESS:
				handleCheckSuccess();
				break ;
			case MSG_CHECK_FAIL:
				handleCheckFail(msg.arg1) ;
				break ;
			case MSG_UPDATE_TIME:
				updateTime(msg.arg1);
				break;
			case MSG_RESUME_NEXT_BUTTON:
				rusumeNextBtn();
				break;
			}
		}
	}
	private boolean checkSmsCode(String smsCode) {
		boolean checkSmsCode = false;
		// Worked cases: "" gives the empty-code toast, "123" gives the length toast, and "1234" or
		// anything longer returns true.
		if("".equals(smsCode)) {
			showToast(R.string.verify_sms_code_is_null);
		}else if(smsCode.length() < SMS_CODE_MIN_LENGTH) {
			showToast(R.string.verify_sms_code_must_4);
		} else {
			checkSmsCode = true;
		}
		return checkSmsCode;
	}

	private void showAbortDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(getString(R.string.register_abort_dialog_content));
		alertDialog.setTitle(getString(R.string.register_abort_dialog_title));
		alertDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed only while the activity is not finishing.
				if (!RegisterStepTwo.this.isFinishing()) {
					dialog.dismiss();
				}
				
				//这里操作缓存数据
				getSharedPreferences("videoGo",0).edit().clear().commit();
				ActivityUtils.goToLogin(RegisterStepTwo.this);
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!RegisterStepTwo.this.isFinishing()) {
					dialog.dismiss();
				}
			}
		});
		alertDialog.create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is swallowed while the lock is on; other keys reach the default
		// handling.
		if(mIscanNotBack){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSmsReceiver);
	}
	@Override
	public void fill(String captcha) {
		mSmsCodeEt.setText(captcha);
	}
}
