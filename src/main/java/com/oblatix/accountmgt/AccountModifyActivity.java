/*
 * Lets the user edit one field of an account's user info and save it to the server. The integer
 * flag on the UserInfo passed in the launching intent picks the field: it decides which input area
 * is shown, which key rules and length caps apply, and which update method runs on save. Each save
 * checks the text on the main thread, then calls AccountMgtCtrl.setUserInfo on a ThreadManager
 * pool thread. That thread posts a Message back to a Handler made on the main thread, which
 * dismisses the wait dialog and maps error codes to toasts. On success the Handler returns to
 * AccountMgtActivity with the updated object.
 */
package com.oblatix.accountmgt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.WaitDialog;

/**
 * Acts as the TextWatcher for both edit boxes, so its callbacks branch on the flag to know which
 * box is active. As the click listener it handles the cancel and save buttons by view id.
 */
public class AccountModifyActivity extends RootActivity implements TextWatcher, View.OnClickListener{
	protected static final String	TAG						= "AccountModifyActivity";
	
	/**
	 * Codes posted from pool threads once the server call finishes; for the failure codes, arg1
	 * carries the exception's error code.
	 */
	protected static final int 		MSG_UPDATE_FIX_PHONE_FAIL			= 3;
	protected static final int 		MSG_UPDATE_PHONE_FAIL				= 1;
	protected static final int 		MSG_UPDATE_PHONE_SUCCESS			= 2;
	protected static final int 		MSG_UPDATE_FIX_PHONE_SUCCESS		= 4;
	protected static final int 		MSG_UPDATE_CONTACT_FAIL				= 5;
	protected static final int 		MSG_UPDATE_CONTACT_SUCCESS			= 6;
	protected static final int 		MSG_UPDATE_COMPANY_ADDR_SUCCESS		= 7;
	protected static final int 		MSG_UPDATE_COMPANY_ADDR_FAIL		= 8;
	/**
	 * Codes posted from the main thread when local validation throws. They share the Handler's
	 * switch with the server codes, so every value must stay distinct.
	 */
	private static final int 		MSG_LOCAL_VALIDATE_CONTACT_FAIL		= 10;
	private static final int 		MSG_LOCAL_VALIDATE_FIXPHONE_FAIL	= 11;
	private static final int 		MSG_LOCAL_VALIDATE_PHONE_FAIL		= 12;
	private static final int 		MSG_LOCAL_VALIDATE_EMAIL_FAIL		= 13;
	private static final int 		MSG_UPDATE_EMAIL_FAIL				= 14;
	private static final int 		MSG_UPDATE_EMAIL_SUCCESS			= 15;
	
	/**
	 * Single-line input area shown for every flag except 13.
	 */
	private RelativeLayout			mInputDomainRyt			= null;
	private TextView				mTiltle					= null;
	private EditText				mInputEt				= null;
	private TextView				mInputHintTv			= null;
	
	/**
	 * Multi-line address area, shown only for flag 13.
	 */
	private RelativeLayout			mCompanyAddrDomainRyt	= null;
	private EditText				mCompanyAddrEt			= null;
	
	private WaitDialog				mWaitDlg				= null;
	/**
	 * Created in init on the main thread, so messages posted from pool threads are handled there
	 * and can touch views.
	 */
	private Handler					mHandler				= null;
	LocalValidate   				mLocalValidate      	= null;
	
	private Bundle					mBundle					= null;
	/**
	 * The object edited in place, sent whole to setUserInfo, and handed back to AccountMgtActivity
	 * on success. Pool threads read it, so it is shared across threads.
	 */
	private UserInfo				mUserInfo				= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_page);
		
        // The order matters: initUI needs both the views and mUserInfo. Listeners are attached
        // only after initUI fills the boxes with setText, so the prefill does not run
        // afterTextChanged.
        init();
        findViews();
        initUI();
        setListener();
	}
	
	private void init(){
		mBundle	= this.getIntent().getExtras();
		if(mBundle != null){
			mUserInfo = (UserInfo)mBundle.getSerializable("userInfo");
		}
		
		// Finishes when the intent carried no "userInfo" extra.
		if(mUserInfo == null){
			this.finish();
		}
		
		// A Handler built with no Looper binds to the calling thread's looper, which here is the
		// main thread.
		mHandler	= createHandler();
		mWaitDlg	= new WaitDialog(this);
		// Not cancelable, so the dialog stays up until a Handler message dismisses it.
		mWaitDlg.setCancelable(false);
		mLocalValidate = new LocalValidate();
	}
	
	
	private void findViews(){
		mInputDomainRyt			= (RelativeLayout)findViewById(R.id.inputDomainRyt);
		mTiltle					= (TextView)findViewById(R.id.title_tv);
		mInputEt				= (EditText)findViewById(R.id.inputEt);
		mInputHintTv			= (TextView)findViewById(R.id.inputHintTv);
		mCompanyAddrDomainRyt	= (RelativeLayout)findViewById(R.id.companyAddrDomainRyt);
		mCompanyAddrEt			= (EditText)findViewById(R.id.companyAddrEt);
	}
	
	private void setListener(){
		mCompanyAddrEt.addTextChangedListener(this);
		mInputEt.addTextChangedListener(this);
	}
	
	
	private void initUI(){
		// The flag picks which area is visible and what it shows. A flag with no case leaves the
		// layout's default visibility and text.
		switch(mUserInfo.getFlag()){
			case 10:
				mCompanyAddrDomainRyt.setVisibility(View.GONE);
				mInputDomainRyt.setVisibility(View.VISIBLE);
				mInputHintTv.setVisibility(View.VISIBLE);
					
				mTiltle.setText(getString(R.string.account_family_true_name));
				mInputHintTv.setText(R.string.account_modify_contact_hint_text);
				mInputEt.setText(mUserInfo.getContact());
				// The filter stops typing past 50 characters; afterTextChanged also trims a longer
				// trimmed value to 50.
				mInputEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
				// Puts the cursor at the end of the prefilled text, or at 0 when the contact is
				// null.
				mInputEt.setSelection(mUserInfo.getContact() != null ? mUserInfo.getContact().length() : 0);
				break;
			case 13:
				mCompanyAddrDomainRyt.setVisibility(View.VISIBLE);
				mInputDomainRyt.setVisibility(View.GONE);
				
				mTiltle.setText(getString(R.string.account_modify_addr_title_text));
				
				mCompanyAddrEt.setText(mUserInfo.getLocation());
				mCompanyAddrEt.setSelection(mUserInfo.getLocation() != null ? mUserInfo.getLocation().length() : 0);
				break;
			case 11:
				mCompanyAddrDomainRyt.setVisibility(View.GONE);
				mInputDomainRyt.setVisibility(View.VISIBLE);
				mInputHintTv.setVisibility(View.GONE);
				
				mTiltle.setText(getString(R.string.account_company_phone_title_text));
				mInputHintTv.setText("");
				
				mInputEt.setText(mUserInfo.getPhone());
				mInputEt.setSelection(mUserInfo.getPhone() != null ? mUserInfo.getPhone().length() : 0);
				// Lets only digits and '+' through and asks for the phone keyboard. Characters
				// from other sources are not filtered by this listener.
				mInputEt.setKeyListener(new NumberKeyListener() {
		            
		            protected char[] getAcceptedChars() {
		                return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '+'};  
		            }
		            
		            public int getInputType() {  
		                return InputType.TYPE_CLASS_PHONE;
		            }  
		        
		        }); 
				break;
			case 17:
				mCompanyAddrDomainRyt.setVisibility(View.GONE);
				mInputDomainRyt.setVisibility(View.VISIBLE);
				mInputHintTv.setVisibility(View.VISIBLE);
				
				mTiltle.setText(getString(R.string.account_family_email_title));
				// The hint row stays visible but is empty for this flag.
				mInputHintTv.setText(null);
				
				mInputEt.setText(mUserInfo.getEmail());
				mInputEt.setSelection(mUserInfo.getEmail() != null ? mUserInfo.getEmail().length() : 0);
				break;
			case 12:
				mCompanyAddrDomainRyt.setVisibility(View.GONE);
				mInputDomainRyt.setVisibility(View.VISIBLE);
				mInputHintTv.setVisibility(View.VISIBLE);
				
				mTiltle.setText(getString(R.string.account_company_fix_phone_title_text));
				mInputHintTv.setText(R.string.account_company_fix_phone_hint_text);
				
				mInputEt.setText(mUserInfo.getPhone());
				mInputEt.setSelection(mUserInfo.getPhone() != null ? mUserInfo.getPhone().length() : 0);
				// Digits and '-' only, with a plain-text input type rather than the phone class
				// used for flag 11.
				mInputEt.setKeyListener(new NumberKeyListener() {

					
					protected char[] getAcceptedChars() {
						return new char[] { '1', '2', '3', '4', '5', '6', '7',
								'8', '9', '0', '-' };
					}

					public int getInputType() {
						return InputType.TYPE_CLASS_TEXT;
					}

				});
				break;
			case 21:
				mCompanyAddrDomainRyt.setVisibility(View.GONE);
				mInputDomainRyt.setVisibility(View.VISIBLE);
				mInputHintTv.setVisibility(View.VISIBLE);
				
				mTiltle.setText(getString(R.string.account_nickname));
				mInputHintTv.setText(R.string.account_modify_contact_hint_text);
				mInputEt.setText(mUserInfo.getHomeTitle());
				mInputEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
				// TextUtils.isEmpty covers both null and "", so setSelection never reads the
				// length of a null title.
				if(TextUtils.isEmpty(mUserInfo.getHomeTitle())){
					mInputEt.setSelection(0);
				}else{
					mInputEt.setSelection(mUserInfo.getHomeTitle().length());
				}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.save_btn:
				// Flag 13 goes straight to the address save. Every other flag goes through
				// handleCertainEvent.
				if(mUserInfo.getFlag() == 13){
					updateCompanyAddr();
				}else{
					handleCertainEvent();
				}
				break;
		}
	}
	
	private void handleCertainEvent(){
		// A flag with no case here makes Save do nothing.
		switch(mUserInfo.getFlag()){
			case 10:
				updateContact();
				break;
			case 11:
				updatePhone();
				break;
			case 17:
				updateEmail();
				break;
			case 12:
				updateFixPhone();
				break;
			case 21:
				updataNickName();
				break;
		}
	}
	

	private void updateContact(){
		String contact = mInputEt.getText().toString().trim();
		// Uses the same character blacklist as the address. For example, "A.Smith" contains '.',
		// so the illegal-character toast shows before the dialog opens.
		if (checkAddr(contact)) {
			showToast(R.string.localmgt_set_illegal);
			return ;
		}
		mUserInfo.setContact(contact);
		mWaitDlg.show();
		try {
			// On failure this throws ExtraException, whose error code
			// handleLocalValidateContactFail maps to a toast (410032–410034).
			LocalValidate.validateContact(contact);
		} catch (ExtraException e) {
			e.printStackTrace();
			// This call runs on the main thread, so it only queues the message. The dismiss below
			// runs before the toast appears.
			sendMessage(MSG_LOCAL_VALIDATE_CONTACT_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			return;
		}
		// The network call runs off the main thread, and its result reaches the UI only through
		// sendMessage.
		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Sends the whole object, not just the contact, so any other fields already
					// changed on mUserInfo go too.
					AccountMgtCtrl.getInstance().setUserInfo(mUserInfo);
					sendMessage(MSG_UPDATE_CONTACT_SUCCESS, 0, 0);
				} catch (VideoGoNetSDKException e) {
					sendMessage(MSG_UPDATE_CONTACT_FAIL, e.getErrorCode(), 0);
				}
			}

		});
	}

	/**
	 * Shares the contact message codes, so a failed nickname save shows the real name's
	 * toasts and error mapping.
	 */
	private void updataNickName() {
		// The text goes into the home-title field, but it is checked with the contact validator
		// and the same blacklist.
		String contact = mInputEt.getText().toString().trim();
		if (checkAddr(contact)) {
			showToast(R.string.localmgt_set_illegal);
			return ;
		}
		mUserInfo.setHomeTitle(contact);
		mWaitDlg.show();
		try {
			LocalValidate.validateContact(contact);
		} catch (ExtraException e) {
			e.printStackTrace();
			sendMessage(MSG_LOCAL_VALIDATE_CONTACT_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			return;
		}
		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					AccountMgtCtrl.getInstance().setUserInfo(mUserInfo);
					sendMessage(MSG_UPDATE_CONTACT_SUCCESS, 0, 0);
				} catch (VideoGoNetSDKException e) {
					sendMessage(MSG_UPDATE_CONTACT_FAIL, e.getErrorCode(), 0);
				}
			}

		});
	}
	
	private void updateFixPhone(){
		// The text is read and trimmed again for validation, which gives the same string that was
		// stored.
		mUserInfo.setPhone(mInputEt.getText().toString().trim());
		mWaitDlg.show();
		try {
			LocalValidate.validateFixPhone((mInputEt.getText().toString().trim()));
		} catch (ExtraException e) {
			e.printStackTrace();
			sendMessage(MSG_LOCAL_VALIDATE_FIXPHONE_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			return;
		}
		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					AccountMgtCtrl.getInstance().setUserInfo(mUserInfo);
					sendMessage(MSG_UPDATE_FIX_PHONE_SUCCESS, 0, 0);
				} catch (VideoGoNetSDKException e) {
					sendMessage(MSG_UPDATE_FIX_PHONE_FAIL, e.getErrorCode(), 0);
				}
			}

		});
	}
	
	private void updatePhone(){
		mUserInfo.setPhone(mInputEt.getText().toString().trim());
		mWaitDlg.show();
		try {
			// Failure codes 410021 and 410022 are mapped in handleLocalValidateMobilePhoneFail.
			LocalValidate.validateMobilePhone((mInputEt.getText().toString().trim()));
		} catch (ExtraException e) {
			LogUtil.debugLog(TAG, "getVerifyCode->local validate phone number fail, error code:" + e.getErrorCode());
			sendMessage(MSG_LOCAL_VALIDATE_PHONE_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			return;
		}
		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					AccountMgtCtrl.getInstance().setUserInfo(mUserInfo);
					sendMessage(MSG_UPDATE_PHONE_SUCCESS, 0, 0);
				} catch (VideoGoNetSDKException e) {
					sendMessage(MSG_UPDATE_PHONE_FAIL, e.getErrorCode(), 0);
				}
			}

		});
	}
	
	private void updateEmail(){
		mUserInfo.setEmail(mInputEt.getText().toString().trim());
		mWaitDlg.show();
		try {
			// Failure codes 410035 and 410036 are mapped in handleLocalValidateEmailFail.
			LocalValidate.validateEmail(mInputEt.getText().toString().trim());
		} catch (ExtraException e) {
			LogUtil.debugLog(TAG, "getVerifyCode->local validate phone number fail, error code:" + e.getErrorCode());
			sendMessage(MSG_LOCAL_VALIDATE_EMAIL_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			return;
		}
		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					AccountMgtCtrl.getInstance().setUserInfo(mUserInfo);
					sendMessage(MSG_UPDATE_EMAIL_SUCCESS, 0, 0);
				} catch (VideoGoNetSDKException e) {
					sendMessage(MSG_UPDATE_EMAIL_FAIL, e.getErrorCode(), 0);
				}
			}

		});
	}
	
	/**
	 * Returns true, meaning reject, if the text contains any of the listed characters anywhere.
	 * For example, "5/F Tower" is rejected because of '/'. An empty string contains none of them
	 * and returns false.
	 */
	private boolean checkAddr(String addr) {
		if (addr.contains("^")
				|| addr.contains("$")
				|| addr.contains(".")
				|| addr.contains("*")
				|| addr.contains("+")
				|| addr.contains("?")
				|| addr.contains("=")
				|| addr.contains("!")
				|| addr.contains(":")
				|| addr.contains("|")
				|| addr.contains("\\")
				|| addr.contains("/")
				|| addr.contains("(")
				|| addr.contains(")")
				|| addr.contains("[")
				|| addr.contains("]")
				|| addr.contains("{")
				|| addr.contains("}")
				|| addr.contains("%")
				|| addr.contains("'")
				|| addr.contains("\"")
				|| addr.contains("<")
				|| addr.contains(">")
				) {
			return true;
		} else {
			return false;
		}
	}
	
	private void updateCompanyAddr(){
		mUserInfo.setLocation((mCompanyAddrEt.getText().toString().trim()));
		// The address gets no LocalValidate call, only this character check. An empty address
		// therefore passes and is sent.
		if (checkAddr(mCompanyAddrEt.getText().toString().trim())) {
			showToast(R.string.localmgt_set_comaddr_illegal);
			return;
		}
		// The dialog opens only after the check passes, so the early return needs no dismiss.
		mWaitDlg.show();
		ThreadManager.getDefaultPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					AccountMgtCtrl.getInstance().setUserInfo(mUserInfo);
					sendMessage(MSG_UPDATE_COMPANY_ADDR_SUCCESS, 0, 0);
				} catch (VideoGoNetSDKException e) {
					sendMessage(MSG_UPDATE_COMPANY_ADDR_FAIL, e.getErrorCode(), 0);
				}
			}

		});
	}
	
	
	/**
	 * Message.obtain takes a pooled message. If mHandler is still null, the message is dropped
	 * without notice.
	 */
	private void sendMessage(int msgType, int arg1, int arg2){
		if(mHandler != null){
			Message msg = Message.obtain();
			msg.what	= msgType;
			msg.arg1	= arg1;
			msg.arg2	= arg2;
			mHandler.sendMessage(msg);
		}
	}
	
	private Handler createHandler(){
		// An anonymous Handler whose helper methods read the activity's fields and views.
		return new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// msg.arg1 holds the error code for the failure cases and 0 for success.
				switch(msg.what){
					case MSG_UPDATE_PHONE_FAIL:
						handleUpdatePhoneFail(msg.arg1);
						break;
					case MSG_UPDATE_FIX_PHONE_FAIL:
						handleUpdateFixPhoneFail(msg.arg1);
						break;
					case MSG_UPDATE_CONTACT_FAIL:
						handleUpdateContactFail(msg.arg1);
						break;
					case MSG_UPDATE_COMPANY_ADDR_FAIL:
						handleUpdateCompanyAddrFail(msg.arg1);
						break;
					case MSG_UPDATE_EMAIL_FAIL:
						handleUpdateEmailFail(msg.arg1);
						break;
					case MSG_UPDATE_FIX_PHONE_SUCCESS:
					// Every successful save, whatever the field, ends the same way.
					case MSG_UPDATE_PHONE_SUCCESS:
					case MSG_UPDATE_CONTACT_SUCCESS:
					case MSG_UPDATE_COMPANY_ADDR_SUCCESS:
					case MSG_UPDATE_EMAIL_SUCCESS:
						handleUpdateSuccess();
						break;
					case MSG_LOCAL_VALIDATE_CONTACT_FAIL:
						handleLocalValidateContactFail(msg.arg1);
						break;
					case MSG_LOCAL_VALIDATE_FIXPHONE_FAIL:
						handleLocalValidateFixphoneFail(msg.arg1);
						break;
					case MSG_LOCAL_VALIDATE_PHONE_FAIL:
						handleLocalValidateMobilePhoneFail(msg.arg1);
						break;
					case MSG_LOCAL_VALIDATE_EMAIL_FAIL:
						handleLocalValidateEmailFail(msg.arg1);
						break;
				}
			}
			
			// Dismisses the dialog, shows the success toast, then hands the updated mUserInfo back
			// under the same "userInfo" key this screen reads.
			private void handleUpdateSuccess(){
				mWaitDlg.dismiss();
				showToast(R.string.account_modify_update_success);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", mUserInfo);
				//back to AccountMgtActivity	
				Intent intent = new Intent(AccountModifyActivity.this, AccountMgtActivity.class);
		        intent.putExtras(bundle);
		        // CLEAR_TOP brings back an existing AccountMgtActivity and removes activities
		        // above it. finish() then closes this screen with its fade animation.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        AccountModifyActivity.this.startActivity(intent);
				finish();
			}
			
			// Server failure mapping for a mobile number. 99997 and 106002 go to the shared
			// ActivityUtils handlers. Unlisted codes pass the code to the generic fail toast and
			// are logged.
			private void handleUpdatePhoneFail(int errCode){
				mWaitDlg.dismiss();
				switch(errCode){
					case 101006:
						showToast(R.string.account_modify_update_phone_fail_for_exist);
						break;
					case 99991:
						showToast(R.string.account_modify_update_phone_fail_network_exception);
						break;
					case 99999:
						showToast(R.string.account_modify_update_phone_fail_server_exception);
						break;
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					default:
						showToast(R.string.account_modify_fail,errCode);
						LogUtil.debugLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:" + errCode);
						break;
				}
			}
			
			// Same pattern as the phone mapping, with 101026 mapped to the repeat-email string.
			private void handleUpdateEmailFail(int errCode){
				mWaitDlg.dismiss();
				switch(errCode){
					case 101026:
						showToast(R.string.account_modify_update_email_fail_repeat_exception);
						break;
					case 99991:
						showToast(R.string.account_modify_update_email_fail_network_exception);
						break;
					case 99999:
						showToast(R.string.account_modify_update_email_fail_server_exception);
						break;
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					default:
						showToast(R.string.account_modify_fail,errCode);
						LogUtil.debugLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:" + errCode);
						break;
				}
			}
			
			// Same pattern, with 101018 mapped to the illegal-fixed-phone string.
			private void handleUpdateFixPhoneFail(int errCode){
				mWaitDlg.dismiss();
				switch(errCode){
					case 101018:
						showToast(R.string.account_modify_update_fix_phone_fail_fixphone_illegal_exception);
						break;
					case 99991:
						showToast(R.string.account_modify_update_fix_phone_fail_network_exception);
						break;
					case 99999:
						showToast(R.string.account_modify_update_fix_phone_fail_server_exception);
						break;
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					default:
						showToast(R.string.account_modify_fail,errCode);
						LogUtil.debugLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:" + errCode);
						break;
				}
			}
			
			// Used for both contact and nickname saves. 101021 reuses the toast that checkAddr
			// triggers locally.
			private void handleUpdateContactFail(int errCode){
				mWaitDlg.dismiss();
				switch(errCode){
					case 99991:
						showToast(R.string.account_modify_update_contact_fail_network_exception);
						break;
					case 99999:
						showToast(R.string.account_modify_update_contact_fail_server_exception);
						break;
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					case 101021:
						showToast(R.string.localmgt_set_illegal);
						break;
					default:
						showToast(R.string.account_modify_fail,errCode);
						LogUtil.debugLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:" + errCode);
						break;
				}
			}
			
			// Same mapping as the contact case, with address-specific strings for 99991 and 99999.
			private void handleUpdateCompanyAddrFail(int errCode){
				mWaitDlg.dismiss();
				switch(errCode){
					case 99991:
						showToast(R.string.account_modify_update_company_addr_fail_network_exception);
						break;
					case 99999:
						showToast(R.string.account_modify_update_company_addr_fail_server_exception);
						break;
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					case 101021: 
						showToast(R.string.localmgt_set_illegal);
						break;
					default:
						showToast(R.string.account_modify_fail,errCode);
						LogUtil.debugLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:" + errCode);
						break;
				}
			}
			
			// No dismiss here, because the caller already dismissed the dialog right after
			// posting. Codes not listed show nothing.
			private void handleLocalValidateContactFail(int errCode){
				switch (errCode) {
				case 410032:
					showToast(R.string.company_addr_is_empty);
					break;
				case 410033:
					showToast(R.string.true_name_info_is_validate);
					break;
				case 410034:
					showToast(R.string.contact_info_is_too_short);
					break;
				default:
					break;
				}
			}
			
			// 410019 reuses the company_addr_is_empty string, the same one the contact mapping
			// uses for 410032.
			private void handleLocalValidateFixphoneFail(int errCode){
				switch (errCode) {
				case 410019:
					showToast(R.string.company_addr_is_empty);
					break;
				case 410020:
					showToast(R.string.fixphone_info_is_invalidate);
					break;
				default:
					break;
				}
			}

			// Unlisted codes show no toast.
			private void handleLocalValidateMobilePhoneFail(int errCode){
				switch (errCode) {
				case 410021:
					showToast(R.string.mobilephone_info_is_null);
					break;
				case 410022:
					showToast(R.string.mobilephone_info_is_invalidate);
					break;
				default:
					break;
				}
			}
			
			// 410035 maps to the invalid-email string and 410036 to the empty-email string.
			private void handleLocalValidateEmailFail(int errCode){
				switch (errCode) {
				case 410035:
					showToast(R.string.email_info_is_invalidate);
					break;
				case 410036:
					showToast(R.string.email_info_is_null);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			mUserInfo = (UserInfo)bundle.getSerializable("userInfo");
		}
	}
	
	
	
	/**
	 * Required by TextWatcher; nothing is needed before a change.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		switch(mUserInfo.getFlag()){
			case 10:
				break;
			case 11:
				break;
			case 17:
				break;
			case 12:
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit in either box. The flag says which box is active, since both share
		// this watcher.
		switch(mUserInfo.getFlag()){
			case 10:
				//限制长度
				String contact = mInputEt.getText().toString().trim();
				// The length is measured after trim. For example, 55 typed characters keep the
				// first 50, and the cursor moves to the end.
				if(contact.length() > 50){
					// setText calls afterTextChanged again. On that pass the length is 50, so the
					// call does not repeat.
					mInputEt.setText(contact.substring(0, 50));
					mInputEt.setSelection(50);
				}
				break;
			case 13:
				//限制长度
				String companyAddr = mCompanyAddrEt.getText().toString().trim();
				// Same cap for the address box, at 200 characters.
				if(companyAddr.length() > 200){
					mCompanyAddrEt.setText(companyAddr.substring(0, 200));
					mCompanyAddrEt.setSelection(200);
				}
				break;
			case 11:
				//限制长度
				String phone = mInputEt.getText().toString().trim();
				// Mobile number capped at 20 characters. Flags 12, 17 and 21 get no cap in this
				// method.
				if(phone.length() > 20){
					mInputEt.setText(phone.substring(0, 20));
					mInputEt.setSelection(20);
				}
				break;
			case 12:
				break;
		}
	}

	@Override
	public void finish() {
		// Every close goes through here, including cancel, a successful save and the
		// missing-extras case in init, so each one uses the same exit animation.
		super.finish();
		// 页面关闭时的动画
		overridePendingTransition(0, R.anim.fade_down);
	}
	
}
