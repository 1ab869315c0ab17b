/*
 * Runs alarm-message requests through a MessageApi built on each call and, once a reply arrives,
 * brings local state in line. That state is the AlarmLogInfoManager's cached logs and unread list,
 * the MessageCtrl alarm count and the CameraManager count. Helpers are fetched through getInstance
 * into fields at the start of each method, and the mapping functions read those fields when the
 * reply comes. insertImageDatabase stands apart: it is synchronous and writes one row into the
 * image content provider.
 */
package com.videogo.pre.biz.message.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.filesmgt.Image;
import com.videogo.message.MessageCtrl;
import com.videogo.pre.biz.message.IMessageBiz;
import com.videogo.pre.http.api.MessageApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.message.AlarmListResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.bean.resp.AlarmItem;
import com.videogo.util.LocalInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageBiz implements IMessageBiz {

    private AlarmLogInfoManager mAlarmLogInfoManager;
    private MessageCtrl mMessageCtrl;
    private LocalInfo mLocalInfo;

    @Override
    public Observable<List<AlarmLogInfoEx>> getAlarmLogListByTime(String cameraId, final int page, final int size) {
        MessageApi messageApi = RetrofitFactory.create().create(MessageApi.class);
        mMessageCtrl = MessageCtrl.getInstance();
        // Arguments reach getAlarms in the order size, cameraId, page, which differs from this
        // method's own parameter order.
        return messageApi.getAlarms(size, cameraId, page)
                .map(new Function<AlarmListResp, List<AlarmLogInfoEx>>() {
                    @Override
                    public List<AlarmLogInfoEx> apply(AlarmListResp alarmListResp) throws Exception {
                        List<AlarmLogInfoEx> alarmLogInfos = new ArrayList<>();
                        try {
                            // A failed unread-count refresh is only logged, so the alarm list is
                            // still returned.
                            mMessageCtrl.refreshUnreadCount();
                        } catch (VideoGoNetSDKException e) {
                            e.printStackTrace();
                        }
                        List<AlarmItem> alarmItems = alarmListResp.alarms;
                        // Each AlarmItem is converted in server order, and an empty alarms list
                        // yields an empty result.
                        for (int i = 0; i < alarmItems.size(); i++) {
                            alarmLogInfos.add(alarmItems.get(i).convToAlarmLogInfo());
                        }
                        return alarmLogInfos;
                    }
                });
    }

    @Override
    public Observable<Boolean> setAllAlarmRead() {
        MessageApi messageApi = RetrofitFactory.create().create(MessageApi.class);
        return messageApi.setAllAlarmRead(0)
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp baseResp) throws Exception {
                        return true;
                    }
                });
    }

    @Override
    public Observable<Boolean> deleteAlarm(final Object alarmLogInfoEx) {
        mMessageCtrl = MessageCtrl.getInstance();
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
        MessageApi messageApi = RetrofitFactory.create().create(MessageApi.class);
        Observable<BaseResp> observable = null;
        // A single log is deleted by alarmId when it has one, and otherwise by device serial,
        // channel, alarm type and start time.
        if (alarmLogInfoEx instanceof AlarmLogInfoEx) {
            AlarmLogInfo alarmLogInfo = (AlarmLogInfoEx) alarmLogInfoEx;
            if (TextUtils.isEmpty(alarmLogInfo.alarmId)) {
                observable = messageApi.deleteAlarm(alarmLogInfo.deviceSerial, alarmLogInfo.channelNo, alarmLogInfo.alarmType,
                        alarmLogInfo.alarmStartTime);
            }else {
                observable = messageApi.deleteAlarm(alarmLogInfo.alarmId);
            }
        }else if (alarmLogInfoEx instanceof List) {
            List<String> alarmIds = (List<String>) alarmLogInfoEx;
            // A list of ids is sent as one comma-joined string; for example, [a, b] becomes "a,b".
            // An empty list, a null argument or any other type makes the method return null
            // instead of an Observable, so callers must check for it.
            if (alarmIds != null && alarmIds.size() > 0) {
                String alarmId = TextUtils.join(",", alarmIds);
                observable = messageApi.deleteAlarm(alarmId);
            }else {
                return null;
            }
        }
        if (observable == null) {
            return null;
        }
        return observable.map(new Function<BaseResp, Boolean>() {
            @Override
            public Boolean apply(BaseResp baseResp) throws Exception {
                if (alarmLogInfoEx instanceof AlarmLogInfoEx) {
                    AlarmLogInfoEx alarmLog = (AlarmLogInfoEx)alarmLogInfoEx;
                    mAlarmLogInfoManager.deleteAlarmLog(alarmLog);
                    // Only an unread log (readStatus 0) lowers the alarm count after it is removed
                    // from the local store.
                    if (alarmLog.readStatus == 0) {
                        mMessageCtrl.decrementAlarmCount();
                    }
                    return true;
                } else if (alarmLogInfoEx instanceof List){
                    List<String> alarmIds = (List<String>) alarmLogInfoEx;
                    for (String alarmId : alarmIds) {
                        AlarmLogInfo alarmLogInfo = mAlarmLogInfoManager.getAlarmLogById(alarmId);
                        // An id lowers the count unless its cached log is marked read, and ids
                        // missing from the cache count as unread. For example, ids a (read), b
                        // (unread) and c (not cached) decrement the count twice.
                        if (alarmLogInfo != null && alarmLogInfo.readStatus != 0) {
                            continue;
                        }
                        mMessageCtrl.decrementAlarmCount();
                    }
                    return true;
                }
                // Reached only for argument types that neither branch above handles.
                return false;
            }
        });
    }

    @Override
    public Observable<Boolean> setAlarmRead(final boolean isAllAlarmRead, final AlarmLogInfoEx alarmLogInfoEx) {
        Observable<BaseResp> observable;
        MessageApi messageApi = RetrofitFactory.create().create(MessageApi.class);
        mMessageCtrl = MessageCtrl.getInstance();
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
        // When marking all alarms read, alarmLogInfoEx is not used and may be null; otherwise it
        // must be non-null.
        if (isAllAlarmRead) {
            observable = messageApi.setAllAlarmRead(0);
        }else {
            if (TextUtils.isEmpty(alarmLogInfoEx.alarmId)) {
                observable = messageApi.setAlarmRead(alarmLogInfoEx.deviceSerial,
                        alarmLogInfoEx.channelNo, alarmLogInfoEx.alarmType, alarmLogInfoEx.alarmStartTime);
            } else {
                observable = messageApi.setAlarmRead(alarmLogInfoEx.alarmId);
            }
            // The local readStatus is set to 1 as soon as the request is built, before the server
            // replies. Nothing here sets it back if the request fails.
            alarmLogInfoEx.readStatus = 1;
        }

        return observable.map(new Function<BaseResp, Boolean>() {
            @Override
            public Boolean apply(BaseResp baseResp) throws Exception {
                if (isAllAlarmRead) {
                    // After a successful mark-all, the manager's unread list is cleared,
                    // updateReadStatus(1) is applied and the camera alarm counts are cleared, all
                    // before the count is refreshed from the server.
                    mAlarmLogInfoManager.clearUnreadAlarmList();
                    mAlarmLogInfoManager.updateReadStatus(1);
                    CameraManager.getInstance().clearAlarmCount();
                    // the server's unread count after the change, for MessageCtrl and the Messages tab's badge
                    try {
                        mMessageCtrl.refreshUnreadCount();
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A single alarm is removed from the unread list and the count is lowered by
                    // one without checking its earlier read status.
                    mAlarmLogInfoManager.unreadAlarmList.remove(alarmLogInfoEx);
                    mMessageCtrl.decrementAlarmCount();
                }
                return true;
            }
        });
    }

    @Override
    public Uri insertImageDatabase(final String cameraId, final String filePath, String thumbPath, int fromType, Context context) {
        mLocalInfo = LocalInfo.getInstance();
        // The initial capacity matches the seven values put below.
        ContentValues values = new ContentValues(7);
        values.put("cameraID", cameraId);
        // The camera id fills both the cameraID and deviceID columns.
        values.put("deviceID", cameraId);
        Calendar now = Calendar.getInstance();
        // Sets the time of day to 00:00:00 today, so osdTime marks the capture day. This set call
        // does not clear milliseconds, so those keep their current value.
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        values.put("osdTime", now.getTimeInMillis());
        values.put("type", fromType);
        values.put("filePath", filePath);
        values.put("thumbPath", thumbPath);
        // The user column falls back to an empty string when no LocalInfo instance is available.
        values.put("user", mLocalInfo!=null ? mLocalInfo.getUserName() : "");
        Uri uri = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Any exception from the insert is swallowed, so a null Uri means either that the
            // insert threw or that the provider returned null.
            uri = cr.insert(Image.ImageColumns.IMAGES_URI, values);
        } catch (Exception e) {
        }
        return uri;
    }

}
