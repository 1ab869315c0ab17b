/*
 * Shows the screen that follows a permanent account deletion. The title-bar back button, the
 * complete button and the system back key all call ActivityUtils.goToLogin, so the user goes to
 * login instead of the previous activity. ButterKnife.bind in onCreate fills the view fields, so
 * it must run after setContentView and before initListener uses them.
 */
package com.oblatix.localmgt.accountsecurity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * @ Description:【永久删除账号成功】Activity
 */

public class PermanentlyDeleteSuccessActivity extends RootActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.complete_btn)
    Button mCompleteBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permanently_delete_account_success);
        ButterKnife.bind(this);
        initListener();
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.goToLogin(this);
    }


    private void initListener() {
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCompleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the complete button is registered with this listener, but the check keeps other
        // views from triggering navigation.
        if (view == mCompleteBtn) {
            onBackPressed();
        }
    }
}
