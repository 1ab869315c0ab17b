/*
 * Declares door-viewer endpoints: doorbell call history and its read status, face-detection
 * records and their correction, and device settings such as switches, brightness, sensitivity and
 * call no-disturb. Every method returns an RxJava Observable. Reads put their filters in the query
 * string, and every PUT sends its values as form fields, with the serial or call id in the path
 * where the URL names one.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.cateye.BellCallRecordInfosResp;
import com.videogo.pre.http.bean.cateye.CorrectMemberErrorDetectionResp;
import com.videogo.pre.http.bean.cateye.DetectionRecordInfosResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Door-viewer (cat eye) and doorbell API (v3).
 */
public interface CateyeApi {

    /**
     * All three filters are query parameters; callTime is passed through as text, so the caller
     * must format it the way the server expects.
     */
    @GET("v3/cateye/{deviceSerial}/callRecords")
    Observable<BellCallRecordInfosResp> getBellCallRecords(@Path("deviceSerial") String deviceSerial, @Query("callTime") String callTime,
                                                           @Query("msgStatus") int msgStatus, @Query("pageSize") int pageSize);

    /**
     * Updates the status of every call record of a device, keyed by the serial in the form;
     * updateCallStatus below changes just one call, keyed by callId in the path.
     */
    @FormUrlEncoded
    @PUT("v3/cateye/callRecords/status")
    Observable<BaseRespV3> updateAllMsgStatus(@Field("deviceSerial") String deviceSerial, @Field("msgStatus") int msgStatus);

    @FormUrlEncoded
    @PUT("v3/cateye/calls/{callId}/status")
    Observable<BaseRespV3> updateCallStatus(@Path("callId") String callId, @Field("status") int status);

    @FormUrlEncoded
    @PUT("v3/cateye/faces/correct")
    Observable<CorrectMemberErrorDetectionResp> correctMemberErrorDetection(@Field("faceToken") String faceToken);

    /**
     * This method and faceDetectRecordsForAlarm take the same limit, offset, deviceSerial and type
     * paging fields; they differ only in path and in the last filter, memberId here and alarmId
     * there.
     */
    @GET("v3/cateye/faces/records")
    Observable<DetectionRecordInfosResp> getFaceDetectRecords(@Query("limit") int limit, @Query("offset") int offset,
                                                              @Query("deviceSerial") String deviceSerial,
                                                              @Query("type") int type, @Query("memberId") String memberId);

    @GET("v3/cateye/faces/alarmRecords")
    Observable<DetectionRecordInfosResp> faceDetectRecordsForAlarm(@Query("limit") int limit, @Query("offset") int offset,
                                                                   @Query("deviceSerial") String deviceSerial,
                                                                   @Query("type") int type, @Query("alarmId") String alarmId);

    /**
     * enable and type are plain ints with no range checked on this side; DeviceApi.deviceSwitch
     * sends the same field set to a device-level path.
     */
    @FormUrlEncoded
    @PUT("v3/cateye/{deviceSerial}/switch")
    Observable<BaseRespV3> cateyeSwitch(@Path("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                        @Field("enable") int enable, @Field("type") int type);

    /**
     * Unlike the other methods here, channelNo is a String, so the caller supplies its text form,
     * for example "1".
     */
    @FormUrlEncoded
    @PUT("v3/cateye/{deviceSerial}/bright")
    Observable<BaseRespV3> configBright(@Path("deviceSerial") String deviceSerial, @Field("channelNo") String channelNo,
                                        @Field("luminance") int luminance);

    @FormUrlEncoded
    @PUT("v3/cateye/{deviceSerial}/sensitivity")
    Observable<BaseRespV3> setSensitivity(@Path("deviceSerial") String deviceSerial, @Field("sensitivity") int sensitivity);

    @FormUrlEncoded
    @PUT("v3/cateye/{deviceSerial}/noDisturb")
    Observable<BaseRespV3> callingNoDisturb(@Path("deviceSerial") String deviceSerial, @Field("enable") int enable);
}
