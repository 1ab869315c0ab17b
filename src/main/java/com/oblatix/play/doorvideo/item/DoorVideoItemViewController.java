/*
 * Connects the view holder to the presenter. It registers itself as the holder's listener, turns
 * play, decrypt and texture events into presenter calls, and passes the presenter's initialization
 * data to the holder's initView.
 */
package com.oblatix.play.doorvideo.item;

import android.app.Activity;

import com.oblatix.play.base.item.BasePlayerItemViewController;
import com.videogo.alarm.DoorBellPushAlarm;

public final class DoorVideoItemViewController
        extends BasePlayerItemViewController<DoorVideoItemViewHolder, DoorVideoItemPresenter>
        implements DoorVideoItemContract.View {

    public DoorVideoItemViewController(Activity context, DoorVideoItemViewHolder playerViewHolder) {
        super(context, playerViewHolder);
        // Without this registration the holder drops every click and surface callback, because
        // each one checks for a null listener.
        playerViewHolder.setPlayerItemViewListener(this);
    }

    @Override
    public final void onPlayClick() {
        getPresenter().startPlay();
    }

    @Override
    public final void onDecryptClick() {
        // Decrypt uses the two-argument startPlay with null and true, while play and retry use the
        // no-argument form.
        getPresenter().startPlay(null, true);
    }

    @Override
    public final void textureUpdate(boolean isAvailable) {
        getPresenter().updateTextureView(isAvailable);
    }

    @Override
    public final void initDoorVideoView(DoorBellPushAlarm doorVideoInfo, boolean encrypt, boolean isWifi, boolean full) {
        getPlayerViewHolder().initView(doorVideoInfo, encrypt, isWifi, full);
    }
}
