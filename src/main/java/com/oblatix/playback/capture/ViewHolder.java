/*
 * Inflates one copy of the capture thumbnail layout. Each new bitmap is shown for 4000 ms and then
 * hidden by a posted runnable, and a tap on the thumbnail is passed on to the owning plugin.
 */
package com.oblatix.playback.capture;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;

class ViewHolder implements View.OnClickListener {

    View mRootView;

    @BindView(R.id.capture)
    ImageView mCaptureImageView;

    private CapturePlugin mCapturePlugin;

    ViewHolder(CapturePlugin plugin, LayoutInflater inflater, ViewGroup container) {
        this(plugin, inflater, container, 0, 0);
    }

    ViewHolder(CapturePlugin plugin, LayoutInflater inflater, ViewGroup container, int paddingBottom, int paddingLeft) {
        mCapturePlugin = plugin;
        mRootView = inflater.inflate(R.layout.playback_capture_common_layout, container, false);
        // Only left and bottom padding are applied; top and right are forced to 0.
        mRootView.setPadding(paddingLeft, 0, 0, paddingBottom);
        ButterKnife.bind(this, mRootView);
    }

    public void hideCaptureImage() {
        if (mRunnable != null) {
            mCaptureImageView.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        mCaptureImageView.setVisibility(View.GONE);
    }

    /**
     * Holds the pending auto-hide task, or null when none is scheduled. Cancelling it before
     * scheduling a new one stops an older timer from hiding a newer image early.
     */
    private Runnable mRunnable;

    public void displayCaptureSuccess(Bitmap pic) {
        if (mRunnable != null) {
            mCaptureImageView.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                hideCaptureImage();
            }
        };
        mCaptureImageView.postDelayed(mRunnable, 4000);
        mCaptureImageView.setImageBitmap(pic);
        mCaptureImageView.setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.capture})
    public void onClick(View v) {
        mCapturePlugin.onClick(v);
    }
}
