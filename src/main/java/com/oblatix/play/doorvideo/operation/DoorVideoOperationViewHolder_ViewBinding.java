/*
 * Wires DoorVideoOperationViewHolder to its layout. The constructor looks up each required view in
 * source by id, casts it and assigns it to the holder's package-private field. For silent, answer
 * and hang_up it also installs a DebouncingOnClickListener that forwards to target.onClick,
 * keeping those three views so their listeners can be removed later. unbind nulls every field and
 * may run only once; a second call throws IllegalStateException.
 */
package com.oblatix.play.doorvideo.operation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public final class DoorVideoOperationViewHolder_ViewBinding implements Unbinder {
    private DoorVideoOperationViewHolder target;
    private View silentView;
    private View answerView;
    private View hangUpView;

    @UiThread
    public DoorVideoOperationViewHolder_ViewBinding(final DoorVideoOperationViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another type; the
        // quoted text names the field in that error.
        target.status = Utils.findRequiredViewAsType(source, R.id.call_status, "field 'status'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.call_desc, "field 'desc'", TextView.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
        target.answerLayout = Utils.findRequiredViewAsType(source, R.id.answer_fl, "field 'answerLayout'", FrameLayout.class);
        View view;
        // Lookup and cast are split so the same View can also receive the click listener and be
        // remembered for unbind.
        view = Utils.findRequiredView(source, R.id.silent, "field 'silent' and method 'onClick'");
        target.silent = Utils.castView(view, R.id.silent, "field 'silent'", ImageView.class);
        silentView = view;
        // The debouncing listener drops rapid repeated taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.answer, "field 'answer' and method 'onClick'");
        target.answer = Utils.castView(view, R.id.answer, "field 'answer'", ImageView.class);
        answerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.answerMask = Utils.findRequiredViewAsType(source, R.id.answer_mask, "field 'answerMask'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.hang_up, "field 'hangUp' and method 'onClick'");
        target.hangUp = Utils.castView(view, R.id.hang_up, "field 'hangUp'", ImageView.class);
        hangUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.answerDesc = Utils.findRequiredViewAsType(source, R.id.answer_tv, "field 'answerDesc'", TextView.class);
        target.hangUpDesc = Utils.findRequiredViewAsType(source, R.id.hang_up_tv, "field 'hangUpDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        DoorVideoOperationViewHolder target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call fails the guard above.
        this.target = null;

        target.status = null;
        target.desc = null;
        target.deviceName = null;
        target.answerLayout = null;
        target.silent = null;
        target.answer = null;
        target.answerMask = null;
        target.hangUp = null;
        target.answerDesc = null;
        target.hangUpDesc = null;

        // Removing the listeners stops the views from keeping the holder reachable through the
        // anonymous click classes.
        silentView.setOnClickListener(null);
        silentView = null;
        answerView.setOnClickListener(null);
        answerView = null;
        hangUpView.setOnClickListener(null);
        hangUpView = null;
    }
}
