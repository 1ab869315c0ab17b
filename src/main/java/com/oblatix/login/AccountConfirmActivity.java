/*
 * Shows the first-time third-party login screen, offering to register a new account or bind an
 * existing one. onCreate finds the views, reads the OAuth type from the intent to fill the tip
 * text and image, sets up the title bar, then attaches one shared click listener. Both buttons
 * forward the same OAuth extra to the next screen: registration user-type selection or
 * AccountBindActivity.
 */
package com.oblatix.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.open.common.OpenService;
import com.oblatix.register.RegisterSelectUserType;
import com.videogo.common.ActivityStack;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 第三方账号登录确认页面
 */
public class AccountConfirmActivity extends RootActivity
{

    /** 标题栏*/
    private TitleBar mTitleBar;

    /** 注册按钮*/
    private TextView mRegisterButton;

    /** 绑定按钮*/
    private Button mBindButton;

    /** 第一次登录提示语*/
    private TextView mFirstTimeLoginTip;

    private ImageView verifyImage;

    /**
     * OAuth type string from the intent, used for the tip and image and forwarded unchanged to the
     * register and bind screens.
     */
    private String mOAuth;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putNamedActivity(this.getLocalClassName(), this);
        this.setContentView(R.layout.account_confirm_page);
        // findViews must precede initData, since initData writes to the tip and image views.
        findViews();
        initData();
        initTitleBar();
        setListner();
    }

    private void findViews()
    {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mRegisterButton = (TextView) findViewById(R.id.register_btn);

        mBindButton = (Button) findViewById(R.id.bind_btn);
        mFirstTimeLoginTip = (TextView) findViewById(R.id.first_time_login_tip);
        verifyImage = (ImageView) findViewById(R.id.verify_image);

    }

    private void initData()
    {
        mOAuth = getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH");
        OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(mOAuth);
        // An unrecognised or missing OAuth type leaves the layout's default tip text and image.
        if (oAuthType != null)
        {
            mFirstTimeLoginTip.setText(getString(R.string.open_account_first_time_login, getString(oAuthType.getTextResId())));

            verifyImage.setImageResource(oAuthType.getBindDrawableResId());
        }
    }

    private void initTitleBar()
    {
        mTitleBar.setTitle(R.string.retrive_password_verify_account);
        mTitleBar.setOnBackClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The title bar back button behaves like the system Back key.
                onBackPressed();

            }
        });
    }

    private void setListner()
    {

        // One listener serves both buttons and branches on the view id; other ids do nothing.
        View.OnClickListener listener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.register_btn:
                        Intent intent = new Intent(AccountConfirmActivity.this, RegisterSelectUserType.class);
                        intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", mOAuth);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    case R.id.bind_btn:
                        Intent bindIntent = new Intent(AccountConfirmActivity.this, AccountBindActivity.class);
                        bindIntent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", mOAuth);
                        startActivity(bindIntent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    default:
                        break;
                }

            }
        };
        mRegisterButton.setOnClickListener(listener);
        mBindButton.setOnClickListener(listener);
    }
}
