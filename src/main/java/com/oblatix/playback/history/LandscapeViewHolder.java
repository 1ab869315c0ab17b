/*
 * Builds the landscape playback controls: it inflates a layout, binds its buttons and labels with
 * ButterKnife, and hands the layout to the shared setup in initCommonView. Clicks on every bound
 * control are forwarded to the plugin's own onClick. Two setters let callers switch the sound icon
 * and format the playback speed label.
 */
package com.oblatix.playback.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;

/**
 * 横屏界面.
 */
class LandscapeViewHolder extends CommonViewHolder implements View.OnClickListener {

    private HistoryPlaybackPlugin mHistoryPlaybackPlugin;

    ViewGroup mLayout;

    @BindView(R.id.back_im)
    ImageButton mBackButton;
    @BindView(R.id.speed_tv)
    TextView mSpeedTextView;
    @BindView(R.id.sound_landscape_im)
    ImageButton mSoundButton;
    @BindView(R.id.download_landscape_im)
    ImageButton mDownloadButton;
    @BindView(R.id.play_back_cloud_land_left_layout)
    ViewGroup mPlayBackCloudLandLeftLayout;
    @BindView(R.id.play_back_cloud_land_right_layout)
    ViewGroup mPlayBackCloudLandRightLayout;
    @BindView(R.id.panorama_btn)
    ImageButton mPanoramaButton;
    @BindView(R.id.play_btn)
    ImageButton mPlayButton;
    @BindView(R.id.history_timebar_layout)
    ViewGroup mHistoryTimebarLayout;
    @BindView(R.id.time_tv)
    TextView mTimeTextView;

    public LandscapeViewHolder(HistoryPlaybackPlugin pluginManager,
                               LayoutInflater inflater,
                               ViewGroup parent) {
        super(pluginManager,inflater, parent);

        mHistoryPlaybackPlugin = pluginManager;

        // attachToRoot is false, so the parent supplies only layout parameters and mLayout is not
        // added to it here.
        mLayout = (ViewGroup) inflater.inflate(R.layout.playback_history_landscape_layout,
                parent, false);
        // Binding must come before initLandscapeView, since the fields are null until then.
        ButterKnife.bind(this, mLayout);

        initLandscapeView(mLayout);
    }

    private void initLandscapeView(View view) {
        initCommonView(mLayout, true );
    }

    /**
     * Picks the on or off icon selector; the image is the only thing changed.
     */
    public void setSoundButton(boolean open){
        if (open) {
            mSoundButton.setImageResource(R.drawable.icn_sound_video_landscape_selector);
        } else {
            mSoundButton.setImageResource(R.drawable.icn_sound_off_video_landscape_selector);
        }
    }

    /**
     * Examples: 0 and 1 show "1X", -4 shows "1/4X" (negative means a fraction), and 2 shows "2X".
     */
    public void setSpeedText(int nSpeed){
        if (nSpeed == 0) {
            mSpeedTextView.setText("1X");
        } else if (nSpeed == 1) {
            mSpeedTextView.setText("1X");
        } else if (nSpeed < 0) {
            mSpeedTextView.setText("1/"+Math.abs(nSpeed)+"X");
        } else {
            mSpeedTextView.setText(nSpeed+"X");
        }
    }

    /**
     * One handler serves all listed ids; the plugin tells them apart by the view passed in.
     */
    @Override
    @OnClick({R.id.back_im, R.id.panorama_btn, R.id.speed_tv, R.id.sound_landscape_im,
            R.id.download_landscape_im, R.id.play_btn, R.id.play_back_cloud_land_left_layout,
            R.id.play_back_cloud_land_right_layout})
    public void onClick(View v) {
        mHistoryPlaybackPlugin.onClick(v);
    }
}
