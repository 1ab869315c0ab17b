/*
 * Operation-level state of a player screen, shared by the operation presenter and view. It holds
 * the mode, camera info per play index, per-device item data holders, slot swapping, and the
 * flow-warning counters. saveOperationData persists this state; BasePlayerOperationDataHolder
 * supplies the mode and flow members.
 */
package com.oblatix.play.base.operation;

import com.oblatix.play.base.item.GeneralCameraInfo;
import com.oblatix.play.base.item.PlayerItemDataHolder;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * @desc 播放逻辑和数据
 */
public interface PlayerOperationDataHolder<DH extends PlayerItemDataHolder> {
    PlayerMode getPlayerMode();

    /**
     * 是否为多播放模式
     */
    boolean isMultiMode();

    boolean swapPosition(int position1, int position2);

    /**
     * Must never return null.
     */
    @Nonnull
    DH getPlayerDataHolder(String deviceSerial, int channelNo);

    GeneralCameraInfo getCameraInfo(int playIndex);

    List<GeneralCameraInfo> getAllCameraInfo();

    long getLastFlowCount();

    void setLastFlowCount(long count);

    int getLimitFlow();

    void setLimitFlow(int flow);

    int getFlowWarnCountDown();

    void setFlowWarnCountDown(int limit);

    boolean netTipShown();

    void setNetTipFlag(boolean flag);

    void saveOperationData();
}
