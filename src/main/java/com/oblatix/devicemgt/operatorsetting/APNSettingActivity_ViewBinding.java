/*
 * Connects APNSettingActivity's title bar and three text fields to views in its layout, and clears
 * them again. The one-argument constructor searches the activity's decor view. Each lookup is
 * required, so a missing id or a wrong view type fails when binding happens rather than later.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

    public class APNSettingActivity_ViewBinding implements Unbinder {
        private APNSettingActivity target;

        @UiThread
        public APNSettingActivity_ViewBinding(APNSettingActivity target) {
            this(target, target.getWindow().getDecorView());
        }

        @UiThread
        public APNSettingActivity_ViewBinding(APNSettingActivity target, View source) {
            this.target = target;

            target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
            target.mApnEt = Utils.findRequiredViewAsType(source, R.id.apn_text, "field 'mApnEt'", EditText.class);
            target.mUsernameEt = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'mUsernameEt'", EditText.class);
            target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'mPasswordEt'", EditText.class);
        }

        @Override
        @CallSuper
        public void unbind() {
            APNSettingActivity target = this.target;
            // unbind works only once; a second call throws because target was already cleared.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.mTitleBar = null;
            target.mApnEt = null;
            target.mUsernameEt = null;
            target.mPasswordEt = null;
        }
    }
