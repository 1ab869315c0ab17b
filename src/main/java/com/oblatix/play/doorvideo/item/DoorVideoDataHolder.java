/*
 * Holds the state of one doorbell call for a player item: the push alarm, whether the connection
 * is Wi-Fi, and whether the call was answered. The presenter reads this state to handle encryption
 * and decide on autoplay, and isFull chooses the view layout. The base holder's device serial and
 * channel come from the alarm, so the alarm must not be null at construction.
 */
package com.oblatix.play.doorvideo.item;

import android.support.annotation.NonNull;

import com.oblatix.play.base.item.CloudItemDataHolder;
import com.videogo.alarm.DoorBellPushAlarm;
import com.videogo.device.DeviceModel;

public final class DoorVideoDataHolder extends CloudItemDataHolder {

    private DoorBellPushAlarm doorVideoInfo;
    private boolean           isWifi;
    private boolean           hasAnswered = false;

    public DoorVideoDataHolder(@NonNull DoorBellPushAlarm doorVideoInfo, boolean isWifi) {
        super(doorVideoInfo.getDeviceSerial(), doorVideoInfo.getChannelNo());
        this.doorVideoInfo = doorVideoInfo;
        this.isWifi = isWifi;
        // Passes false to the base holder's setOpenSound as soon as the holder is created.
        setOpenSound(false);
    }

    @Override
    public final boolean supportRemoteAuthRandCode() {
        return false;
    }

    public final DoorBellPushAlarm getDoorVideoInfo() {
        return doorVideoInfo;
    }

    public final boolean isWifi() {
        return isWifi;
    }

    public final String getCallId() {
        return doorVideoInfo != null ? doorVideoInfo.getCallingId() : "";
    }

    /**
     * True only for the DOORBELL and DOORBELL_BATTERY models. The view holder then tries the ratio
     * layout and shows the second texture.
     */
    public final boolean isFull() {
        return getDeviceInfoEx().getDeviceModel() == DeviceModel.DOORBELL
                || getDeviceInfoEx().getDeviceModel() == DeviceModel.DOORBELL_BATTERY;
    }

    public final boolean isAnswered() {
        return hasAnswered;
    }

    public final void setHasAnswered(boolean hasAnswered) {
        this.hasAnswered = hasAnswered;
    }

    @Override
    public final boolean isValid() {
        // Adds a non-null alarm to the base check. When this is false, the presenter's
        // initDoorVideoInfo does nothing.
        return super.isValid() && doorVideoInfo != null;
    }

    @Override
    public final void savePlayData() {
        super.savePlayData();
    }
}
