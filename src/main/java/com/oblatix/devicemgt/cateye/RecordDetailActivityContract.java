/*
 * Declares the view and presenter pair for a record detail screen. The presenter loads bell call
 * records, alarm messages and face detection records and corrects a member detection, then reports
 * back through the view's success or failure callbacks; updateAllMsgStatus has no callback pair.
 */
package com.oblatix.devicemgt.cateye;

import com.facebook.react.bridge.WritableArray;
import com.videogo.alarm.AlarmMessage;
import com.videogo.alarm.AnalysisData;
import com.videogo.restful.bean.resp.BellCallRecordInfo;
import com.videogo.ui.BaseContract;

import java.util.List;

public interface RecordDetailActivityContract {
    interface View extends BaseContract.View<Presenter>{
        void getBellCallRecordInfosSuccess(List<BellCallRecordInfo> list);
        void getBellCallRecordInfosFail(Throwable e);

        void onCorrectMemberErrorDetectionSuccess(AnalysisData data);
        void onCorrectMemberErrorDetectionFailed(Throwable e);

        void onGetAlarmMessageSuccess(AlarmMessage message);
        void onGetAlarmMessageFailed(Throwable e);

        /**
         * Both presenter methods that produce this callback pass scale 1; the image URIs and face
         * tokens share indexes, so entry i of one array matches entry i of the other.
         */
        void onGetRecordInfosForRnSuccess(WritableArray imageArr, String deviceId, int scale, WritableArray faceTokenArr, String faceToken, String memberId);
        void onGetRecordInfosForRnFailed();
    }

    interface Presenter extends BaseContract.Presenter{
        /**
         * offset and limit go unchanged to the request for paging.
         */
        void getBellCallRecordInfos(String deviceSerial, String chanelNum, int offset, int limit);
        void updateAllMsgStatus(String tspEvent);
        void correctMemberErrorDetection(String tspEvent);
        void getAlarmMessage(String alarmId);
        void getRecordInfosForRn(String memberId, String deviceId);
        /**
         * bellCallRecordInfo supplies the fallback picture when no face record image could be
         * saved.
         */
        void getRecordInfosByAlarmIdForRn(String alarmId, String deviceId, String faceToken, BellCallRecordInfo bellCallRecordInfo);
    }
}
