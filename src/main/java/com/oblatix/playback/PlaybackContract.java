/*
 * Groups the playback Presenter and View interfaces, which add nothing to the ComPlaybackContract
 * ones.
 */
package com.oblatix.playback;

class PlaybackContract {
    interface Presenter extends ComPlaybackContract.Presenter {
    }

    interface View extends ComPlaybackContract.View {
    }
}
