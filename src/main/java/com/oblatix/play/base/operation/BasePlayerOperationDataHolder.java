/*
 * Partial implementation of PlayerOperationDataHolder that keeps the player mode fixed at
 * construction, plus mutable flow-warning state. That state is the last flow count, the flow
 * limit, a warning countdown and whether the network tip was shown. Multi-mode, swapping, camera
 * lookup and saving are left to subclasses.
 */
package com.oblatix.play.base.operation;

import com.oblatix.play.base.item.PlayerItemDataHolder;
import com.videogo.util.LocalInfo;

/**
 * @desc 播放逻辑和数据
 */
public abstract class BasePlayerOperationDataHolder<DH extends PlayerItemDataHolder>
        implements PlayerOperationDataHolder<DH> {
    private PlayerMode playerMode;

    private long lastFlowCount = 0L;
    /**
     * Read once from the LocalInfo singleton at construction; later changes there are not seen
     * unless setLimitFlow is called.
     */
    private int limitFlow = LocalInfo.getInstance().limitFlow;
    /**
     * Starts at 10; the setter stores any value unchecked, including zero or negatives.
     */
    private int flowWarnCountDown = 10;
    private boolean networkTip = false;

    public BasePlayerOperationDataHolder(PlayerMode playerMode) {
        this.playerMode = playerMode;
    }

    @Override
    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    @Override
    public long getLastFlowCount() {
        return lastFlowCount;
    }

    @Override
    public void setLastFlowCount(long count) {
        this.lastFlowCount = count;
    }

    @Override
    public int getLimitFlow() {
        return limitFlow;
    }

    @Override
    public void setLimitFlow(int flow) {
        this.limitFlow = flow;
    }

    @Override
    public int getFlowWarnCountDown() {
        return flowWarnCountDown;
    }

    @Override
    public void setFlowWarnCountDown(int limit) {
        this.flowWarnCountDown = limit;
    }

    @Override
    public boolean netTipShown() {
        return networkTip;
    }

    @Override
    public void setNetTipFlag(boolean flag) {
        this.networkTip = flag;
    }


}
