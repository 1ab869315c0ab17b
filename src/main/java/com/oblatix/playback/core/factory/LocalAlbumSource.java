/*
 * Leaves all layout untouched and returns 0 from updateWindowSize; updatePlayRegion does nothing.
 */
package com.oblatix.playback.core.factory;

import android.widget.TextView;

import com.oblatix.playback.core.PlaybackView;

public class LocalAlbumSource implements PlaybackSource {
    @Override
    public float updateWindowSize(PlaybackView view, float ratio, int recheight) {
        return 0.0f;
    }

    @Override
    public void updatePlayRegion(TextView textView, float ratio) {

    }
}
