/*
 * Holds the play-area overlay of history playback. It inflates its own layout and binds the
 * panorama, sound and full-screen buttons. It places the panorama button below the status bar and
 * forwards every click on those buttons to the playback plugin.
 */
package com.oblatix.playback.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

public class PlayViewHolder implements View.OnClickListener {
    ViewGroup mLayout;
    @BindView(R.id.panorama_button)
    ImageButton mPanoramaButton;
    @BindView(R.id.sound_button)
    ImageButton mSoundButton;
    @BindView(R.id.fullscreen_button)
    ImageButton mFullscreenButton;
    private HistoryPlaybackPlugin mHistoryPlaybackPlugin;


    PlayViewHolder(HistoryPlaybackPlugin plugin, LayoutInflater inflater, ViewGroup parent) {
        mHistoryPlaybackPlugin = plugin;
        // The layout is inflated without being attached to the parent, so the caller must add
        // mLayout itself.
        mLayout = (ViewGroup) inflater.inflate(R.layout.playback_history_play_layout, parent, false);
        // Binding must come before the margin code, because mPanoramaButton is null until then.
        ButterKnife.bind(this, mLayout);

        // 全景按钮的上边距：没有状态栏高度时用固定值，否则在状态栏高度下方留出间距
        int topMargin = LocalInfo.getInstance().statusBarHeight;
        // With no known status bar height the margin is a fixed 30dp; otherwise it is the bar plus
        // 5dp. For example, a 72px bar at density 3 gives 72 + 15 = 87px.
        if (topMargin <= 0) {
            topMargin = Utils.dip2px(inflater.getContext(), 30);
        } else {
            topMargin = topMargin + Utils.dip2px(inflater.getContext(), 5);
        }
        int rightMargin = Utils.dip2px(inflater.getContext(), 15);
        // This cast requires the button's parent in this layout to be a RelativeLayout.
        RelativeLayout.LayoutParams panoramaLayoutParams = (RelativeLayout.LayoutParams) mPanoramaButton.getLayoutParams();
        panoramaLayoutParams.setMargins(0, topMargin, rightMargin, 0);
        mPanoramaButton.setLayoutParams(panoramaLayoutParams);
    }

    /**
     * True picks the sound-on icon and false the muted one; only the image changes, not the
     * playback state.
     */
    public void setSoundButton(boolean showSound) {
        if (showSound) {
            mSoundButton.setImageResource(R.drawable.icn_sound_video_portrait_selector);
        } else {
            mSoundButton.setImageResource(R.drawable.icn_sound_off_video_portrait_selector);
        }
    }

    @Override
    @OnClick({R.id.sound_button, R.id.fullscreen_button, R.id.panorama_button})
    public void onClick(View v) {
        mHistoryPlaybackPlugin.onClick(v);
    }
}
