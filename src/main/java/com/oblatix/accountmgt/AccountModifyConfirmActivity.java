/*
 * Screen that shows the masked phone number or e-mail of the UserInfo passed in under the
 * "userInfo" extra, and starts the change flow from its next button. With both contacts known it
 * opens SelectVerifyCodeActivity; with only one it asks for confirmation in a non-cancellable
 * dialog and then opens VerifyCodeActivity. The original extras bundle is forwarded to either
 * screen, together with the target contact, a business-type string and a purpose code.
 */
package com.oblatix.accountmgt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

public class AccountModifyConfirmActivity extends RootActivity implements View.OnClickListener {
    
	/**
	 * These four views are filled by ButterKnife.bind in onCreate, so they are null before that
	 * call.
	 */
	@BindView(R.id.title_bar)
	TitleBar mTitleBar;
	@BindView(R.id.confirm_tip)
	TextView mKeyTV;
	@BindView(R.id.confirm_value_tv)
	TextView mValueTV;
	@BindView(R.id.next_btn)
	Button mNextBtn;

	/**
	 * Holds the incoming extras so they can be forwarded unchanged to the next screen.
	 */
	private Bundle mBundle;
	private UserInfo mUserInfo = null;

	/***********
	 * defined LifeCycle Methods
	 ***********/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_modify_confirm);
		ButterKnife.bind(this);
        mTitleBar.addBackButton(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
		// init calls finish when no UserInfo arrives, and the early return below then skips the
		// click listener and all text setup.
		init();
		if (mUserInfo == null) {
			return;
		}
		mNextBtn.setOnClickListener(this);
		// flag 11: phone number, flag 17: e-mail
		if (mUserInfo.getFlag() == 11) {
			mTitleBar.setTitle(R.string.register_phone_no);
			mKeyTV.setText(R.string.register_phone_no);
			mValueTV.setText(mUserInfo.getConfusedPhone());
			mNextBtn.setText(R.string.change_phonenumber);
		} else if (mUserInfo.getFlag() == 17) {
			mTitleBar.setTitle(R.string.email);
			mKeyTV.setText(R.string.email);
			mValueTV.setText(mUserInfo.getConfusedEmail());
			mNextBtn.setText(R.string.change_email);
		}
		findViews();
		initUI();
		setListener();
	}

	/***********
	 * defined other methods
	 ***********/
	
	private void init() {
		// getExtras may return null when the intent carries no extras, which leaves mUserInfo
		// null.
		mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			mUserInfo = (UserInfo)mBundle.getSerializable("userInfo");
		}
		if (mUserInfo == null) {
			this.finish();
		}

	}

	private void findViews() {
	}

	private void initUI() {
	}

	private void setListener() {
	}
	

	@Override
    public void onClick(View v) {

        // Only the next button is handled; any other id falls through to the default branch.
        switch (v.getId()) {
        case R.id.next_btn:
			// Both contacts present means the user must first choose where the verification code
			// is sent.
			if (!TextUtils.isEmpty(mUserInfo.getConfusedEmail()) && !TextUtils.isEmpty(mUserInfo.getConfusedPhone())) {	
				Intent intent = new Intent(AccountModifyConfirmActivity.this, SelectVerifyCodeActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else if (!TextUtils.isEmpty(mUserInfo.getConfusedEmail())) {
				EZDialog.Builder builder = new EZDialog.Builder(this);
				builder.cancelable = false;
				EZDialog.Builder titledBuilder = builder.setTitle(R.string.ensure_modify_email);
				// The format string gets the masked e-mail as its single argument.
				titledBuilder.message = String.format(getString(R.string.send_verification_to_mailbox), mUserInfo.getConfusedEmail());
				// The dialog cannot be cancelled, so only the two buttons close it.
				titledBuilder.setNegativeButton(R.string.cancel, null).setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								Intent intent = new Intent(AccountModifyConfirmActivity.this, VerifyCodeActivity.class);
								intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO", mUserInfo.getConfusedEmail());
								intent.putExtras(mBundle);
								intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE", "UPDATE_VALIDATE_OLD_EMAIL");
								// Flag 11 sends purpose 25 and flag 17 sends purpose 26; any other
								// flag leaves the purpose extra unset.
								if (mUserInfo.getFlag() == 11) {
									intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 25);
								} else if (mUserInfo.getFlag() == 17) {
									intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 26);
								}
								startActivity(intent);
							}
						}).show();
			} else if (!TextUtils.isEmpty(mUserInfo.getConfusedPhone())) {
				EZDialog.Builder builder = new EZDialog.Builder(this);
				builder.cancelable = false;
				EZDialog.Builder titledBuilder = builder.setTitle(R.string.ensure_modify_phone);
				titledBuilder.message = String.format(getString(R.string.send_verification_to_phone_no), mUserInfo.getConfusedPhone());
				titledBuilder.setNegativeButton(R.string.cancel, null).setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								Intent intent = new Intent(AccountModifyConfirmActivity.this, VerifyCodeActivity.class);
								intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO", mUserInfo.getConfusedPhone());
								// Here putExtras runs after these puts, so a same-named key in the
								// forwarded bundle replaces them, whereas the e-mail branch puts
								// its business type after the bundle.
								intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE", "UPDATE_VALIDATE_OLD_PHONE");
								intent.putExtras(mBundle);
								if (mUserInfo.getFlag() == 11) {
									intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 25);
								} else if (mUserInfo.getFlag() == 17) {
									intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 26);
								}
								startActivity(intent);
							}
						}).show();
			}
			break;
        default:
            break;
        }
    }

}
