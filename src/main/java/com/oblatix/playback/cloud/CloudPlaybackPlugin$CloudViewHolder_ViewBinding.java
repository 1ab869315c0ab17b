/*
 * Binds CloudViewHolder's cover image, time and duration views from an item layout. Each lookup
 * fails with its quoted field description when its id is missing.
 */
package com.oblatix.playback.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class CloudPlaybackPlugin$CloudViewHolder_ViewBinding implements Unbinder {
    private CloudPlaybackPlugin.CloudViewHolder target;

    @UiThread
    public CloudPlaybackPlugin$CloudViewHolder_ViewBinding(CloudPlaybackPlugin.CloudViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field \'image\'", ImageView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field \'time\'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field \'duration\'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudPlaybackPlugin.CloudViewHolder target = this.target;
        // unbind may run only once; a second call throws because the target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.image = null;
            target.time = null;
            target.duration = null;
        }
    }
}
