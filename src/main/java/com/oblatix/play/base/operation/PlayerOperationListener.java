package com.oblatix.play.base.operation;

import java.util.List;

/**
 * Callbacks raised by the player when play windows are added, removed or reselected, so the caller
 * can refresh status and camera icons.
 */
public interface PlayerOperationListener {

    /**
     * 录像回放/实时播放中 添加某路播放信息 包含状态与摄像头图标更新
     *
     * @param windowIndex 窗体位置号
     * @param isPlayBack  回放/视频状态
     */
    void onCameraAdd(int windowIndex, boolean isPlayBack);

    /**
     * 录像回放/实时播放中 移除某路播放信息 包含状态与摄像头图标更新
     *
     * @param windowIndex 窗体位置号
     */
    void onCameraRemove(int windowIndex);

    /**
     * 全路播放移除时 全路移除信息 包含状态与摄像头图标更新
     */
    void onAllCameraRemove();

    /**
     * 更新当前播放列表信息
     *
     * @param windows           当前画面播放窗体列表
     * @param currentWindow     当前选中窗体位置
     */
    void  updateCamera(List<Integer> windows, int currentWindow);




}
