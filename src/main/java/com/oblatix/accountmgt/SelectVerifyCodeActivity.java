/*
 * Lets the user choose whether a verification code goes to the account's phone or its email. Both
 * are shown in masked form, taken from the UserInfo passed in the "userInfo" extra. Email is
 * selected when the page opens, and the current choice is kept in mType as a business-type string.
 * The next button starts VerifyCodeActivity with the incoming extras, plus the purpose, the
 * business type and the masked contact for the chosen channel.
 */
package com.oblatix.accountmgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.widget.TitleBar;

public class SelectVerifyCodeActivity extends RootActivity implements View.OnClickListener {

    private static final String TAG = SelectVerifyCodeActivity.class.getSimpleName();

    @BindView(R.id.title_bar)
    TitleBar mTiTleBar;
    @BindView(R.id.verify_code_tip_tv)
    TextView mTipTV;
    @BindView(R.id.verify_code_tip2_tv)
    TextView mTip2TV;
    @BindView(R.id.email_layout)
    ViewGroup mEmailLayout;
    @BindView(R.id.phone_layout)
    ViewGroup mPhoneLayout;

    @BindView(R.id.phone_select_img)
    ImageView mPhoneSelectImg;
    @BindView(R.id.email_select_img)
    ImageView mEmailSelectImg;
    @BindView(R.id.phone_tip)
    TextView  mPhoneTV;
    @BindView(R.id.email_tip)
    TextView  mEmailTV;

    @BindView(R.id.next_btn)
    Button mNextBtn;

    private UserInfo userInfo;
    private Bundle mBundle;
    /**
     * Either "UPDATE_VALIDATE_OLD_EMAIL" or "UPDATE_VALIDATE_OLD_PHONE". It is set in onCreate
     * through updateSelectImg, so it is not null when next is pressed.
     */
    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_verifycode);
        // Must follow setContentView, because the bound views are looked up in that layout.
        ButterKnife.bind(this);
        mTiTleBar.setTitle(R.string.title_select_verification_mode);
        mTiTleBar.addBackButton();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            userInfo = (UserInfo) mBundle.getSerializable("userInfo");
        }
        // Without user info the labels cannot be filled, so the page closes; the return keeps the
        // lines below from dereferencing null.
        if (userInfo == null) {
            finish();
            return;
        }

        mEmailLayout.setOnClickListener(this);

        mPhoneTV.setText(String.format(getString(R.string.send_sms_checkcode), userInfo.getConfusedPhone()));
        mEmailTV.setText(String.format(getString(R.string.send_email), userInfo.getConfusedEmail()));

        updateSelectImg(mEmailLayout);

    }

    private void updateSelectImg(View v) {

        // Shows the check image only for the chosen channel and records the matching business
        // type; a view that is neither layout changes nothing.
        if (v == mEmailLayout) {
            mEmailSelectImg.setVisibility(View.VISIBLE);
            mPhoneSelectImg.setVisibility(View.INVISIBLE);

            mType = "UPDATE_VALIDATE_OLD_EMAIL";
        } else if (v == mPhoneLayout) {

            mEmailSelectImg.setVisibility(View.INVISIBLE);
            mPhoneSelectImg.setVisibility(View.VISIBLE);

            mType = "UPDATE_VALIDATE_OLD_PHONE";
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mEmailLayout) {
            updateSelectImg(mEmailLayout);
        } else if (v == mPhoneLayout) {
            updateSelectImg(mPhoneLayout);
        } else if (v == mNextBtn) {
            Intent intent = new Intent(SelectVerifyCodeActivity.this, VerifyCodeActivity.class);
            intent.putExtras(mBundle);
            // Flag 11 maps to purpose 25 and flag 17 maps to purpose 26; any other flag sends no
            // purpose extra.
            if(userInfo.getFlag() == 11){
                intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 25);
            }else if(userInfo.getFlag() == 17){
                intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 26);
            }

            if ("UPDATE_VALIDATE_OLD_PHONE".equalsIgnoreCase(mType)) {
                intent.putExtra("com.homeldlcEXTRA_OLD_VERIFYCODE_BIZ_TYPE", mType);
                intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO",userInfo.getConfusedPhone());
            } else if ("UPDATE_VALIDATE_OLD_EMAIL".equalsIgnoreCase(mType)) {
                intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO",userInfo.getConfusedEmail());
                intent.putExtra("com.homeldlcEXTRA_OLD_VERIFYCODE_BIZ_TYPE", mType);
            }
            // The business type is sent under this key for both channels, and also under the
            // old-type key in the branches above.
            intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE", mType);
            startActivity(intent);
        }
    }
}
