/*
 * Attaches the ten @BindView fields of AccountSecurityActivity to their views by id, and clears
 * them again in unbind. ButterKnife.bind(this) in the activity reaches the one-argument
 * constructor.
 */
package com.oblatix.localmgt.accountsecurity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
    private AccountSecurityActivity target;

    @UiThread
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
        // The views are taken from the window's decor view, so this works only after the activity
        // has called setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
        // quoted field name appears in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.mFingerprintLoginLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_login_layout, "field 'mFingerprintLoginLayout'", GroupLayout.class);
        target.mFingerprintLoginBtn = Utils.findRequiredViewAsType(source, R.id.fingerprint_login_btn, "field 'mFingerprintLoginBtn'", Button.class);
        target.mFingerprintDesc = Utils.findRequiredViewAsType(source, R.id.fingerprint_desc, "field 'mFingerprintDesc'", TextView.class);
        target.terminalBindBtn = Utils.findRequiredViewAsType(source, R.id.terminal_bind_btn, "field 'terminalBindBtn'", Button.class);
        target.userTerminalLayout = Utils.findRequiredViewAsType(source, R.id.user_terminal_layout, "field 'userTerminalLayout'", ViewGroup.class);
        target.recentLoginLayout = Utils.findRequiredViewAsType(source, R.id.recent_login_layout, "field 'recentLoginLayout'", ViewGroup.class);
        target.terminalBindPb = Utils.findRequiredViewAsType(source, R.id.terminal_bind_pb, "field 'terminalBindPb'", ProgressBar.class);
        target.terminalBindRetry = Utils.findRequiredViewAsType(source, R.id.terminal_bind_retry, "field 'terminalBindRetry'", TextView.class);
        target.mPermanentlyDeleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'mPermanentlyDeleteLayout'", LinearLayout.class);

    }
    /**
     * A subclass that overrides unbind must call this implementation.
     */
    @CallSuper
    @Override
    public void unbind() {
        AccountSecurityActivity target = this.target;
        // target is set to null on the first call, so a second call to unbind throws instead of
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleBar = null;
        target.mFingerprintLoginLayout = null;
        target.mFingerprintLoginBtn = null;
        target.mFingerprintDesc = null;
        target.terminalBindBtn = null;
        target.userTerminalLayout = null;
        target.recentLoginLayout = null;
        target.terminalBindPb = null;
        target.terminalBindRetry = null;
        target.mPermanentlyDeleteLayout = null;
    }
}
