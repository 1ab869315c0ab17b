/*
 * Connects FingerprintLoginActivity's annotated fields and click handler to its views. The
 * constructor finds the avatar and user-name views by id and stores them on the target. It then
 * gives the fingerprint icon, its tip and the password link debouncing click listeners that all
 * forward to target.onClick. unbind reverses this by clearing the target's fields and the three
 * listeners, and it may be called only once.
 */
package com.oblatix.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class FingerprintLoginActivity_ViewBinding implements Unbinder {
    private FingerprintLoginActivity target;

    private View fingerprintImageView;
    private View fingerprintsLoginTipView;
    private View loginByPasswordView;

    @UiThread
    public FingerprintLoginActivity_ViewBinding(FingerprintLoginActivity activity) {
        // Uses the window's decor view as the root of the search, so the content view must already
        // be set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public FingerprintLoginActivity_ViewBinding(final FingerprintLoginActivity target, View source) {
        this.target = target;

        // The findRequired lookups fail with the quoted description when a view is missing or of
        // the wrong type, rather than leaving a field null.
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", ImageView.class);
        target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fingerprint_image, "method 'onClick'");
        fingerprintImageView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fingerprints_login_tip, "method 'onClick'");
        fingerprintsLoginTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_by_password, "method 'onClick'");
        loginByPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }


    /**
     * target is set to null before the fields are cleared, so a second call fails the check below
     * and throws.
     */
    @CallSuper
    @Override
    public void unbind() {
        FingerprintLoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mAvatarView = null;
        target.mUserNameView = null;
        fingerprintImageView.setOnClickListener(null);
        this.fingerprintImageView = null;
        fingerprintsLoginTipView.setOnClickListener(null);
        this.fingerprintsLoginTipView = null;
        loginByPasswordView.setOnClickListener(null);
        this.loginByPasswordView = null;
    }
}
