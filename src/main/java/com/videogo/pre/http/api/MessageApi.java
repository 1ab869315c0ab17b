/*
 * Declares alarm-message endpoints for paging the list, marking as read, deleting and fetching one
 * alarm. Read and delete each come as an overload pair on the same path.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.message.AlarmListResp;
import com.videogo.pre.http.bean.message.AlarmMessageResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Alarm messages API. getAlarmById is v3, the rest v2.
 */
public interface MessageApi {

    @FormUrlEncoded
    @POST("v2/alarms/list")
    Observable<AlarmListResp> getAlarms(@Field("pageSize") int pageSize, @Field("cameraId") String cameraId,
                                        @Field("pageStart") int pageStart);

    @FormUrlEncoded
    @POST("v2/alarms/readAll")
    Observable<BaseResp> setAllAlarmRead(@Field("type") int type);

    /**
     * One overload targets alarms by an alarmIds string. The next targets them by device, channel,
     * type and start time, and the server tells the two apart only by which form fields arrive.
     */
    @FormUrlEncoded
    @POST("v2/alarms/read")
    Observable<BaseResp> setAlarmRead(@Field("alarmIds") String alarmIds);

    @FormUrlEncoded
    @POST("v2/alarms/read")
    Observable<BaseResp> setAlarmRead(@Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                      @Field("alarmType") int alarmType, @Field("alarmStartTime") String alarmStartTime);

    /**
     * The delete pair mirrors the read pair above: the same path, with either ids or device,
     * channel, type and start time as the selector.
     */
    @FormUrlEncoded
    @POST("v2/alarms/delete")
    Observable<BaseResp> deleteAlarm(@Field("alarmIds") String alarmIds);

    @FormUrlEncoded
    @POST("v2/alarms/delete")
    Observable<BaseResp> deleteAlarm(@Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                     @Field("alarmType") int alarmType, @Field("alarmStartTime") String alarmStartTime);

    /**
     * The only v3 call here; the alarm id is a path segment.
     */
    @GET("v3/alarms/{alarmId}")
    Observable<AlarmMessageResp> getAlarmById(@Path("alarmId") String alarmId);
}
