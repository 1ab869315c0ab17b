/*
 * Screen where the user enters a new phone number or email before a verification code is requested
 * for it. The integer purpose extra picks the mode in onCreate: 25 sets up phone entry with an
 * area-code picker, 26 sets up email entry, and any other value finishes the screen. Next forwards
 * all incoming extras plus the entered value and a business-type string to VerifyCodeActivity. The
 * area code comes back from AreaSelectActivity through onActivityResult and is prepended to phone
 * numbers.
 */
package com.oblatix.accountmgt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

public class InputPhoneEmailActivity extends RootActivity {
    private static final String TAG = "InputPhoneEmailActivity";
    private static final int REQUEST_CODE_AREA = 1;

    @BindView(R.id.title_bar)
    TitleBar mTitlebar;

    @BindView(R.id.info_tip_tv)
    TextView mInfoTipTV;

    @BindView(R.id.info_et)
    EditText mInfoEt;

    @BindView(R.id.next_btn)
    Button mNextBtn;

    @BindView(R.id.area_code_text)
    TextView mAreaCodeTv;

    /**
     * Business type sent to the verification screen; it stays empty if purpose matches neither
     * mode.
     */
    private String mType = "";
    private int purpose;

    private VerifyCodePresenter mPresenter;

    private String mEmail;
    private String mPhone;
    /**
     * Calling code without a plus sign; it starts as "1" and is replaced only by a non-null
     * AreaItem from the area picker.
     */
    private String areaCode = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_email_page);
        ButterKnife.bind(this);

        // A missing extra defaults to 0, which falls into the finish branch below.
        purpose = getIntent().getIntExtra("com.homeldlcEXTRA_GET_VERIFYCODE_PURPOSE", 0);

        mTitlebar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (25 == purpose) {
            mTitlebar.setTitle(R.string.modify_phonenumber);
            mInfoTipTV.setText(R.string.input_new_phone);
            mType = "UPDATE_VALIDATE_NEW_PHONE";
            mInfoEt.setInputType(InputType.TYPE_CLASS_PHONE);
            mAreaCodeTv.setVisibility(View.VISIBLE);
        } else if (26 == purpose) {
            mTitlebar.setTitle(R.string.modify_email);
            mInfoTipTV.setText(R.string.input_new_email);
            mType = "UPDATE_VALIDATE_NEW_EMAIL";
            mInfoEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mAreaCodeTv.setVisibility(View.GONE);
        } else {
            // finish() does not return, so the text watcher below is still attached before the
            // screen closes.
            finish();
        }

        mInfoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled for any non-empty text, even spaces only; trimming happens only
                // when Next is clicked.
                if (!TextUtils.isEmpty(s.toString())) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes to AccountMgtActivity instead of the previous screen; CLEAR_TOP removes the
        // activities above an existing instance of it in the task.
        Intent intent = new Intent(this, AccountMgtActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.next_btn})
    public void onNextBtnClick(View view) {
        String info = mInfoEt.getText().toString().trim();
        LogUtil.infoLog(TAG, "info");
        Intent intent = new Intent(InputPhoneEmailActivity.this, VerifyCodeActivity.class);
        // Copies every extra this screen received, so purpose and the other incoming values reach
        // VerifyCodeActivity unchanged.
        intent.putExtras(getIntent().getExtras());

        if (25 == purpose) {
            // The phone value is the area code joined to the trimmed number with no separator;
            // area code 1 and 2345678 give 12345678.
            intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO", areaCode + info);
        } else if (26 == purpose) {
            intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO", info);
        }
        intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE", mType);
        startActivity(intent);
    }

    @OnClick({R.id.area_code_text})
    public void onAreaCodeTvClick(View view) {
        Intent intent = new Intent(this, AreaSelectActivity.class);
        intent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
        startActivityForResult(intent, REQUEST_CODE_AREA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AREA:
                if (resultCode == RESULT_OK) {
                    // A null item leaves the previous area code and label unchanged.
                    AreaItem item = (AreaItem) data.getSerializableExtra("areaItem");
                    if (item != null) {
                        areaCode = item.getTelephoneCode();
                        mAreaCodeTv.setText("+" + areaCode);
                    }
                }
                break;
        }
    }
}
