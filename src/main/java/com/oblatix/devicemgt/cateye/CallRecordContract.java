/*
 * Declares the contract for the call-record screen. The presenter loads a device camera's bell
 * call records by priority from a start index, and updates the message status of all of a device's
 * records. The view receives the loaded list or the failure through its two callbacks.
 */
package com.oblatix.devicemgt.cateye;

import com.videogo.restful.bean.resp.BellCallRecordInfo;
import com.videogo.ui.BaseContract;

import java.util.List;

public interface CallRecordContract {

    interface Presenter extends BaseContract.Presenter {
        void getBellCallRecordInfos(String deviceSerial, String cameraNo,
                int priority, int startIndex);

        void updateAllMsgStatus(String deviceSerial);
    }

    interface BellCallRecordView extends BaseContract.View<Presenter> {
        void getBellCallRecordInfosSuccess(List<BellCallRecordInfo> list);

        void getBellCallRecordInfosFail(Throwable e);
    }
}
