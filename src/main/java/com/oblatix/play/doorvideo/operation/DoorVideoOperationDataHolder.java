/*
 * Holds operation data for a single door-bell call in the player mode given at construction. It
 * reports non-multi mode, and its camera lookups, swap and save do nothing beyond returning null
 * or false.
 */
package com.oblatix.play.doorvideo.operation;

import com.oblatix.play.base.item.CloudItemDataHolder;
import com.oblatix.play.base.item.GeneralCameraInfo;
import com.oblatix.play.base.operation.BasePlayerOperationDataHolder;
import com.oblatix.play.base.operation.PlayerMode;

import java.util.List;

public final class DoorVideoOperationDataHolder extends BasePlayerOperationDataHolder<CloudItemDataHolder> {

    public DoorVideoOperationDataHolder(PlayerMode playerMode) {
        super(playerMode);
    }

    @Override
    public final boolean isMultiMode() {
        return false;
    }

    @Override
    public final CloudItemDataHolder getPlayerDataHolder(String deviceSerial, int channelNo) {
        // The item data holder is built by the activity and passed to the item presenter, so no
        // lookup by serial or channel is served here.
        return null;
    }

    @Override
    public final List<GeneralCameraInfo> getAllCameraInfo() {
        return null;
    }

    @Override
    public final GeneralCameraInfo getCameraInfo(int channelNo) {
        return null;
    }

    @Override
    public final boolean swapPosition(int src, int dest) {
        return false;
    }

    @Override
    public final void saveOperationData() {

    }
}
