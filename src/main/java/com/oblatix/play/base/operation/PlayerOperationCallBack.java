/*
 * Callbacks through which item presenters report results to the operation layer. Every method
 * takes the reporting item presenter first, so the receiver knows which play item raised the
 * event. Events cover play, record and talk status, encryption and storage prompts, PTZ and device
 * command results, capture, video level, microscope and alarm settings, and a request to select
 * the item. Failures arrive as error codes or string resource ids, except setAlarmFinished, which
 * carries a message string.
 */
package com.oblatix.play.base.operation;

import com.oblatix.play.base.item.OperationStatus;
import com.oblatix.play.base.item.OperationType;
import com.oblatix.play.base.item.PlayStatus;
import com.oblatix.play.base.item.PlayerItemContract;

public interface PlayerOperationCallBack<IP extends PlayerItemContract.ItemPresenter> {
    void playStatusChanged(IP itemPresenter, PlayStatus playStatus);

    void recordStatusChanged(IP mItemPresenter, OperationStatus operationStatus, int errorCode);

    void talkStatusChanged(IP mItemPresenter, OperationStatus playStatus, int errorCode);

    void storageNeedFormat(IP itemPresenter);

    void playDeviceEncrypt(IP itemPresenter, boolean isEncryptErr, boolean isIntranet);

    void operationStatusChanged(IP itemPresenter, OperationType operationType);

    void onPtzFailed(IP itemPresenter, int errCode, int errMsgId);

    void onShareCheckPermissionFail(IP itemPresenter);

    void onInfraredCovered(IP itemPresenter);

    void deviceCommandFinished(IP itemPresenter, int commandType, boolean success, int errMsgId);

    void onCaptureFinished(IP itemPresenter, boolean success, int errMsgId);

    void onSetVideoLevelStart(IP itemPresenter);

    void onSetVideoLevelFinished(IP itemPresenter, boolean success, int errMsgId);

    void setMicroscopeFinished(IP itemPresenter, boolean success, int errMsgId);

    void itemRequestForSelected(IP itemPresenter);

    void setAlarmFinished(IP itemPresenter, boolean success, String errMsg);

}
