/*
 * Wires the holder's annotated fields and click handler. The constructor looks up each required
 * view by id and casts it into the holder's field. For decrypt, play and retry it also keeps the
 * view and installs a debouncing click listener that calls the holder's onClick. unbind reverses
 * this once, clearing the fields and the listeners.
 */
package com.oblatix.play.doorvideo.item;

import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.loading.RealPlayLoadingTextView;

public final class DoorVideoItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a second unbind call is detected.
     */
    private DoorVideoItemViewHolder target;
    private View viewPlay;
    private View viewDecrypt;
    private View viewRetry;

    @UiThread
    public DoorVideoItemViewHolder_ViewBinding(final DoorVideoItemViewHolder target, View source) {
        this.target = target;

        // This lookup throws if the id is missing or the view has another type, so a layout
        // without any of these ids fails as soon as it is bound. Lookups here use ButterKnife's
        // own Utils, not the app's Utils used in the holder.
        target.surfaceCover = Utils.findRequiredViewAsType(source, R.id.call_cover, "field 'surfaceCover'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.decrypt, "field 'decrypt' and method 'onClick'");
        target.decrypt = Utils.castView(view, R.id.decrypt, "field 'decrypt'", ImageView.class);
        viewDecrypt = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // dispatched, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
        target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RealPlayLoadingTextView.class);
        target.textureView = Utils.findRequiredViewAsType(source, R.id.play_texture, "field 'textureView'", TextureView.class);
        target.fecTextureView = Utils.findRequiredViewAsType(source, R.id.fec_texture, "field 'fecTextureView'", TextureView.class);
        target.failure = Utils.findRequiredViewAsType(source, R.id.failure, "field 'failure'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.retry, "field 'retry' and method 'onClick'");
        target.retry = Utils.castView(view, R.id.retry, "field 'retry'", TextView.class);
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public final void unbind() {
        // The target is read into a local and the field is cleared before anything else, so
        // calling unbind a second time throws IllegalStateException.
        DoorVideoItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.surfaceCover = null;
        target.decrypt = null;
        target.play = null;
        target.loading = null;
        target.textureView = null;
        target.fecTextureView = null;
        target.failure = null;
        target.retry = null;

        // Removing the listeners stops later clicks from calling onClick on a holder whose view
        // fields are now null.
        viewDecrypt.setOnClickListener(null);
        viewDecrypt = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewRetry.setOnClickListener(null);
        viewRetry = null;
    }
}
