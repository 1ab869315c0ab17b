package com.oblatix.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.ActivityStack;
import com.videogo.main.RootActivity;

@Route(path = "/user/LoginActivity", extras = 5)
public class LoginActivity extends RootActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current activity name is recorded before registering, so ActivityStack lookups see
        // this screen.
        ActivityStack.getInstance().currentActivityName = getLocalClassName();
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        setContentView(R.layout.login_main);

    }


    /**
     * Back never falls through to the default handler. With a deep link pending, the screen
     * closes; otherwise the task moves to the background, so the login screen is not destroyed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(ActivityUtils.handleLG(this)){
                finish();
            }else {
                moveTaskToBack(true);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
