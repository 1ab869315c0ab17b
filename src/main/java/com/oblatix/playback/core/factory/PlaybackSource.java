package com.oblatix.playback.core.factory;

import android.widget.TextView;

import com.oblatix.playback.core.PlaybackView;

/**
 * Each source sizes the player its own way and returns the adjusted ratio.
 */
public interface PlaybackSource {
    /**
     * update play window size
     */
    float updateWindowSize(PlaybackView view, float ratio, int recheight);

    /**
     * Update the playback screen multiple prompt
     */
    void updatePlayRegion(TextView textView, float ratio);

}
