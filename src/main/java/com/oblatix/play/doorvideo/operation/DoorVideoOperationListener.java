/*
 * Button callbacks from the call page: answer, hang up and the silent toggle.
 */
package com.oblatix.play.doorvideo.operation;

import com.oblatix.play.base.operation.PlayerOperationListener;

public interface DoorVideoOperationListener extends PlayerOperationListener {
    void onAnswerClick();

    void onHangUpClick();

    void onSilentClick(boolean isSilent);
}
