/*
 * Base screen for entering a verification code, where subclasses decide what happens on back, on
 * next and on requesting a new code. onCreate inflates the layout and creates a main-thread
 * Handler, then sets up the title bar, views, listeners and initial state in that order, because
 * each later step uses views found earlier. A text watcher enables the next button once the code
 * reaches four characters. startTimer runs a once-a-second countdown on a Timer thread and posts
 * each tick to the Handler, which updates the re-request label and finally makes it clickable
 * again. Subclasses read the entered code with getVerifyCode and change texts through the
 * protected setters.
 */
package com.oblatix.login;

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
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码输入页面抽象类
*/
public abstract class BaseVerifyActivity extends RootActivity implements View.OnClickListener, SMSReceiver.AutoFill{
	private TitleBar mTitleBar;
	private EditText verifyCodeEditText;
	private Button delVerifyButton;
	private Button verifyNextButton;
	private TextView regetVerifyCodeTextView;
	private TextView tipTextView;
	private TextView titleView;
	private TextView help;
	/**
	 * Message codes handled by mMsgHandler: one is a countdown tick that carries the remaining
	 * seconds in arg1, and the other signals that the countdown has ended.
	 */
	private static final int MSG_UPDATE_TIME= 5;
	private static final int MSG_RESUME_NEXT_BUTTON = 6;
	/**
	 * Created anew by each startTimer call and cancelled in onDestroy.
	 */
	private Timer regetVerifyCodetimer;
	private Handler mMsgHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.device_verifycode_page);
        // Built in onCreate, so it is bound to the main thread's looper; the Timer's background
        // thread hands every UI change to it instead of touching views itself.
        mMsgHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE_TIME:
					updateTime(msg.arg1);
					break;
				case MSG_RESUME_NEXT_BUTTON:
					enableRegetVerifyCode();
					break;

				default:
					break;
				}
			}
        	
        };
        // The title bar comes first so titleView exists; findViews must run before setListeners
        // and initUI, which use the fields it fills.
        initTitleBar();
        findViews();
        setListeners();
        initUI();
        
    }
    
    /**
     * Disables the re-request label and counts down from 60. The first tick, one second after the
     * call, shows 59 and the sixtieth shows 0. The sixty-first, where count reaches -1, re-enables
     * the label and stops both the task and the Timer, so a full cycle lasts 61 seconds.
     */
    public void startTimer(){

		regetVerifyCodeTextView.setClickable(false);
    	regetVerifyCodetimer = new Timer();
    	regetVerifyCodetimer.schedule(new TimerTask(){
    		
    		int count = 60;
    		
			@Override
			public void run() {
				count --;
				if(count != -1){   					
					sendMessage(MSG_UPDATE_TIME, count);
				} else {
					// 可以点击重获短信按钮
					sendMessage(MSG_RESUME_NEXT_BUTTON);
					this.cancel();
					regetVerifyCodetimer.cancel();
				}
			}
    		
    		
    	}, 1000, 1000);
	}

	/**
	 * Next starts unclickable because the field is empty, and the soft keyboard is requested for
	 * the code field.
	 */
	private void initUI() {
        // 验证码 不能为空，一开始显示下一步
		verifyNextButton.setClickable(false);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(verifyCodeEditText, 0);
	}
	
	private void setListeners() {
		//验证码文本框
		verifyCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete button is shown only while there is text. Four or more characters
				// make next clickable with the active style, and anything shorter or empty greys
				// it out; for example, typing the fourth digit of 1234 enables it and deleting
				// that digit disables it again.
				if(!TextUtils.isEmpty(s)){
					delVerifyButton.setVisibility(View.VISIBLE);
					if(s.length() >= 4){
						verifyNextButton.setClickable(true);
						verifyNextButton.setBackgroundResource(R.drawable.redbtn_register);
						verifyNextButton.setTextColor(getResources().getColor(R.color.white));
					}else{
    					verifyNextButton.setBackgroundResource(R.drawable.button_dis);   					
    					verifyNextButton.setTextColor(getResources().getColor(R.color.gray));
    					verifyNextButton.setClickable(false);
					}
				}else{
					delVerifyButton.setVisibility(View.GONE);
					verifyNextButton.setBackgroundResource(R.drawable.button_dis);   					
					verifyNextButton.setTextColor(getResources().getColor(R.color.gray));					
					verifyNextButton.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		help.setOnClickListener(this);
		
	}

	private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        titleView = mTitleBar.setTitle(R.string.register_input_verify_code);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitlteBackClick();
			}
		});

	}
	
	/**
	 * 顶部标题点击事件 
	 */
	protected abstract void onTitlteBackClick();

	private void findViews(){
		tipTextView = (TextView) findViewById(R.id.verify_code_tip_tv);
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
		delVerifyButton = (Button) findViewById(R.id.del_verify_bt);
		verifyNextButton = (Button) findViewById(R.id.next_btn);
		regetVerifyCodeTextView = (TextView) findViewById(R.id.reget_verify_code_tv);
		help = (TextView) findViewById(R.id.help);
	}

	/**
	 * Auto-fill callback for a code read from an SMS. Setting the text fires the watcher above, so
	 * a code of four or more characters enables next, and the cursor is then placed after the last
	 * character.
	 */
	@Override
	public void fill(String verifyCode) {
		verifyCodeEditText.setText(verifyCode);
		verifyCodeEditText.setSelection(verifyCode.length());
	}
	
	/**
	 * Dispatches by view id to the next, delete and re-request handlers; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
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
	
	public abstract void onNextClick();
	
	private void delVerifyButtonPressed(){
		verifyCodeEditText.setText("");
	}
	
	/**
	 * Checks the four-character minimum again before calling the subclass's onNextClick, and shows
	 * a toast instead when the code is shorter.
	 */
	private void verifyNextButtonPressed(){
		if(verifyCodeEditText.getText().toString().length() < 4){
			showToast(R.string.verify_sms_code_must_4);
			return;
		}
		onNextClick();
	    
	}
	

	public abstract void regetVerifyCode();
	
	/**
	 * Asks for confirmation first. The wait button only closes the dialog. Reacquire closes it,
	 * stops with a toast when no network is available, and otherwise calls the subclass's
	 * regetVerifyCode.
	 */
	private void onRegetVerifyCodePressed(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.register_reget_sms_dialog_content));
		builder.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dismiss is skipped when the activity is already finishing.
				if(!isFinishing()){
					dialog.dismiss();
				}
			}
		});

		builder.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!isFinishing()){
					dialog.dismiss();
				}
				if(!ConnectionDetector.isNetworkAvailable(BaseVerifyActivity.this)){
					showToast(R.string.hardware_fail_network_exception);
					return;
				}
				
				regetVerifyCode();
				
			}
		});
		builder.create().show();
	}
	

	/**
	 * Both helpers obtain a pooled Message from the handler and send it; before onCreate creates
	 * the handler they do nothing.
	 */
	private void sendMessage(int msg) {
		if (mMsgHandler != null) {
			Message message = mMsgHandler.obtainMessage();
			message.what = msg;
			mMsgHandler.sendMessage(message);
		}
	}
	
	private void sendMessage(int msg, int arg1) {
		if (mMsgHandler != null) {
			Message message = mMsgHandler.obtainMessage();
			message.what = msg;
			message.arg1 = arg1;
			mMsgHandler.sendMessage(message);
		}
	}
	
	protected void setTip(CharSequence tip){
		this.tipTextView.setText(tip);
	}
	
	protected void setTitleText(String text) {
		this.titleView.setText(text);
	}
	
	protected TitleBar getTitleBar() {
		return mTitleBar;
	}
	
	protected void setTitleText(int textId) {
		this.titleView.setText(textId);
	}
	
	protected void setNext(int textId) {
		this.verifyNextButton.setText(textId);
	}
	
	public String getVerifyCode(){
		return verifyCodeEditText.getText().toString();
	}
	
	/**
	 * Greys the label and appends the seconds left in full-width brackets; a tick of 42 shows the
	 * label text followed by （42）.
	 */
	private void updateTime(int count){
		regetVerifyCodeTextView.setTextColor(Color.GRAY);
		regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code) + "（"+count+"）" );
	}
	
	/**
	 * Makes the label clickable again with its active color and plain text; the handler calls this
	 * when the countdown ends.
	 */
	protected void enableRegetVerifyCode(){
		regetVerifyCodeTextView.setClickable(true);
		regetVerifyCodeTextView.setTextColor(getResources().getColor(R.color.c1));
		regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code));
	}
	
	/**
	 * Cancels the countdown so no more ticks are posted to the handler after the screen is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		if(regetVerifyCodetimer != null){
			regetVerifyCodetimer.cancel();
			regetVerifyCodetimer = null;
		}
		super.onDestroy();
	}
}
