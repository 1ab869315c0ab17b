/*
 * Interface for a view that shows playback operation state, typed by the listener subtype it is
 * given. It receives per-window or batch operation info, play status, capture results, traffic
 * figures, layout mode and sound state, and is released through releaseView.
 */
package com.oblatix.play.base.operation;

import android.graphics.Bitmap;

import com.oblatix.play.base.item.OperationInfo;
import com.oblatix.play.base.item.PlayStatus;

import java.util.List;

public interface PlayerOperationViewHolder<T extends PlayerOperationListener> {
    void setOperationListener(T operationListener);
    void updateOperationStatus(OperationInfo info);
    void updateOperationStatus(List<OperationInfo> infoList);
    void playStatusChanged(PlayStatus playStatus);
    void showCaptureView(boolean isSuccess, Bitmap bitmap);
    void updateFlowInfo(long size, long bandwidth);
    void changeLayoutFecMode(int currentLayoutState);
    void updateSoundStatus(boolean soundStatus);
    void releaseView();

}
