/*
 * A minimal presenter that only stores its view and adds nothing to BasePresenter.
 */
package com.oblatix.playback;

import com.videogo.ui.BasePresenter;

public class PlaybackPresenter extends BasePresenter implements PlaybackContract.Presenter {
    private PlaybackContract.View mView;

    public PlaybackPresenter(PlaybackContract.View view) {
        mView = view;
    }
}
