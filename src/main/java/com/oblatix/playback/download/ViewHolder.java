/*
 * Holds one orientation's download indicator, bound by ButterKnife from its inflated layout. It
 * turns the running count into badge text, a looping icon animation and a shake cue. Clicks on the
 * indicator are passed back to the owning plugin.
 */
package com.oblatix.playback.download;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;

class ViewHolder implements View.OnClickListener {
    @BindView(R.id.download_layout)
    ViewGroup mDownloadLayout;
    @BindView(R.id.download_icon)
    ImageView mDownloadIconView;
    @BindView(R.id.download_count)
    TextView mDownloadCountView;

    View mRootView;

    private DownloadPlugin mDownloadPlugin;
    private Animation mDownloadShake;

    ViewHolder(DownloadPlugin downloadPlugin, boolean landscape, LayoutInflater layoutInflater, ViewGroup container) {
        this.mDownloadPlugin = downloadPlugin;
        // The landscape flag chooses the layout. Inflating with attachToRoot false leaves adding
        // the view to the container to the caller.
        mRootView = layoutInflater.inflate(landscape
                        ? R.layout.playback_download_landscape_layout
                        : R.layout.playback_download_control_layout,
                container, false);

        // Binding must happen before any display method runs, because those methods use the bound
        // fields.
        ButterKnife.bind(this, mRootView);

        mDownloadShake = AnimationUtils.loadAnimation(mDownloadPlugin.getContext(), R.anim.button_shake);
    }

    public void displayVideoDownload(int downloadingCount) {
        // A count of zero or less hides the badge, clears the layout animation and resets the icon
        // to its first frame. The layout itself stays visible; the plugin hides it separately.
        if (downloadingCount <= 0) {
            mDownloadCountView.setVisibility(View.GONE);

            mDownloadLayout.clearAnimation();
            ((AnimationDrawable) mDownloadIconView.getDrawable()).selectDrawable(0);
            ((AnimationDrawable) mDownloadIconView.getDrawable()).stop();
        } else {
            mDownloadCountView.setText(Integer.toString(downloadingCount));
            mDownloadCountView.setVisibility(View.VISIBLE);
            mDownloadLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mDownloadIconView.getDrawable()).start();
            // Starts the layout animation again if one is attached but has not yet started.
            if (mDownloadLayout.getAnimation() != null) {
                if (!mDownloadLayout.getAnimation().hasStarted()) {
                    mDownloadLayout.getAnimation().start();
                }
            }
        }
    }

    /**
     * A single shake tells the user that a new download has been queued.
     */
    public void displayStartDownloadingVideo() {
        mDownloadLayout.startAnimation(mDownloadShake);
    }

    @Override
    @OnClick(R.id.download_layout)
    public void onClick(View v) {
        mDownloadPlugin.onClick(v);
    }
}
