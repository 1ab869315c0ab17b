/*
 * Binds MessageActivity's push-off tip layout. The constructor finds the required view, stores it
 * in the activity field and attaches a debouncing click listener that forwards to
 * onClickMessagePushTip. It keeps its own reference to the view so that unbind can detach that
 * listener. unbind works once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.oblatix.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class MessageActivity_ViewBinding implements Unbinder {
    private MessageActivity target;

    private View messagePushOffTipView;

    @UiThread
    public MessageActivity_ViewBinding(MessageActivity target) {
        // The single-argument form searches the window's decor view, so the activity's content
        // must already be set or findRequiredView fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageActivity_ViewBinding(final MessageActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.message_push_off_tip_layout, "field 'mPushOffTipLayout' and method 'onClickMessagePushTip'");
        target.mPushOffTipLayout = Utils.castView(view, R.id.message_push_off_tip_layout, "field 'mPushOffTipLayout'", ViewGroup.class);
        messagePushOffTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMessagePushTip(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a call that later fails still leaves the binding marked as
        // cleared.
        this.target = null;

        target.mPushOffTipLayout = null;

        messagePushOffTipView.setOnClickListener(null);
        messagePushOffTipView = null;
    }
}
