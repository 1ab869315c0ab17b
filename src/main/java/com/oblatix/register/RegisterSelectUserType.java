/*
 * Entry screen for registration, where the user picks phone or email sign-up; the OAuth extra from
 * this screen's own intent is forwarded to the next screen. The family_type view leads to area
 * selection with RegisterPhoneStep as the next screen, and enterprise_type leads to
 * NewRegStepOneActivity. Both the title-bar back button and the hardware back key open a confirm
 * dialog instead of leaving at once, and every finish plays a fade-down exit animation.
 */
package com.oblatix.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.oblatix.R;
import com.oblatix.accountmgt.AreaSelectActivity;
import com.oblatix.register.onestep.RegisterPhoneStep;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * @Description: 注册进入页面；跳转注册
 */

public class RegisterSelectUserType extends RootActivity implements OnClickListener {

    /**
     * Despite the field names, mMobileRigister is bound to family_type and mEmailRigister to
     * enterprise_type; onClick dispatches on those ids.
     */
    private View	mMobileRigister;
    private View	mEmailRigister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_type_page);
        initTitleBar();
        findViews();
        setListerners();
    }

    private void setListerners() {
        mMobileRigister.setOnClickListener(this);
        mEmailRigister.setOnClickListener(this);
    }

    private void findViews() {
        mMobileRigister = findViewById(R.id.family_type);
        mEmailRigister = findViewById(R.id.enterprise_type);
    }

    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.guide_register);
        mTitleBar.addBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbortDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.family_type:
            goMobileRegiser();
            break;
        case R.id.enterprise_type:
            gotoStepOne();
            break;
        default:
            break;
        }
    }

    private void goMobileRegiser() {
        // Area selection receives the register request code, the class to open after it, the OAuth
        // extra and user type 1.
        Intent it = new Intent(this, AreaSelectActivity.class);
        it.putExtra("requestCode", AreaSelectActivity.REGISTER_REQUEST);
        it.putExtra("forwardClass", RegisterPhoneStep.class);
        it.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        it.putExtra("user_type", 1);
        startActivity(it);
    }

    private void gotoStepOne() {
        Intent intent = new Intent(this, NewRegStepOneActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }

    /**
     * 显示是否取消注册 （重新登陆）对话框
     */
    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.register_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        // Confirm dismisses the dialog unless the activity is already finishing, then finishes,
        // which also plays the exit animation from the overridden finish.
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        // Back is consumed by returning true and becomes the confirm dialog; every other key keeps
        // the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showAbortDialog();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so the transition uses no enter animation and fade_down
        // as the exit animation.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
