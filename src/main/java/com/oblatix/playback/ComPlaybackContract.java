/*
 * Pairs a playback presenter and view on top of BaseContract; neither interface adds methods.
 */
package com.oblatix.playback;

import com.videogo.ui.BaseContract;

public interface ComPlaybackContract extends BaseContract {

    interface Presenter extends BaseContract.Presenter {

    }

    interface View extends BaseContract.View<ComPlaybackContract.Presenter> {

    }
}
