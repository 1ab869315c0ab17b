/*
 * Contract for alarm message operations returned as Observables, plus a synchronous insert of a
 * captured image into the image content provider.
 */
package com.videogo.pre.biz.message;

import android.content.Context;
import android.net.Uri;

import com.videogo.alarm.AlarmLogInfoEx;

import io.reactivex.Observable;

import java.util.List;

public interface IMessageBiz {

    Observable<List<AlarmLogInfoEx>> getAlarmLogListByTime(String deviceId, int page, int size);

    Observable<Boolean> setAllAlarmRead();

    /**
     * Takes Object so that one call can delete either a single alarm or a list of alarm ids.
     */
    Observable<Boolean> deleteAlarm(Object alarmLogInfoEx);

    Observable<Boolean> setAlarmRead(boolean isAllAlarmRead, AlarmLogInfoEx alarmLogInfoEx);

    Uri insertImageDatabase(String cameraId, String filePath, String thumbPath, int fromType, Context context);

}
