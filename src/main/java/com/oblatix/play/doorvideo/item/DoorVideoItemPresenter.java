/*
 * Drives a doorbell-call player item. On initialization it checks whether the stream can be
 * prepared and passes the alarm and flags to the view controller. It starts playback itself only
 * on Wi-Fi. Playback control comes from the base presenter, and the voice-talk overrides here only
 * delegate to it.
 */
package com.oblatix.play.doorvideo.item;

import android.support.annotation.NonNull;

import com.oblatix.play.base.item.BasePlayerItemPresenter;
import com.oblatix.play.base.item.PlayStatus;
import com.oblatix.play.base.operation.PlayerOperationCallBack;

public final class DoorVideoItemPresenter
        extends BasePlayerItemPresenter<DoorVideoDataHolder, DoorVideoItemViewController, PlayerOperationCallBack>
        implements DoorVideoItemContract.Presenter {

    public DoorVideoItemPresenter(@NonNull DoorVideoDataHolder playerDataHolder,
                                  @NonNull DoorVideoItemViewController playerItemView,
                                  @NonNull PlayerOperationCallBack playerOperationCallBack) {
        super(playerDataHolder, playerItemView, playerOperationCallBack);
    }

    @Override
    public final void initDoorVideoInfo() {
        if (getPlayerDataHolder().isValid()) {
            // A false result from preparePlay is taken to mean the stream is encrypted. The item
            // is therefore marked STATUS_ENCRYPT before the view is drawn, and the view shows the
            // decrypt button instead of play.
            boolean isEncrypt = !getRealPlayerHelper().preparePlay(getRealPlayerManager(), null, false);
            if (isEncrypt) {
                getPlayerDataHolder().setPlayStatus(PlayStatus.STATUS_ENCRYPT);
            }
            getPlayerItemView().initDoorVideoView(getPlayerDataHolder().getDoorVideoInfo(),
                    isEncrypt,
                    getPlayerDataHolder().isWifi(),
                    getPlayerDataHolder().isFull());
            // On Wi-Fi, with no encryption, playback starts at once. Otherwise the view shows the
            // play or decrypt button and waits for a tap, which comes back through the view
            // controller.
            if (getPlayerDataHolder().isWifi() && !isEncrypt) {
                startPlay();
            }
        }
    }

    @Override
    public final void handleVoiceTalkSucceed() {
        super.handleVoiceTalkSucceed();
    }

    @Override
    public final void handleVoiceTalkStopped() {
        super.handleVoiceTalkStopped();
    }

    @Override
    public final void handleVoiceTalkFailed(int errorCode, String errorDesc, int talkType) {
        super.handleVoiceTalkFailed(errorCode, errorDesc, talkType);
    }
}
