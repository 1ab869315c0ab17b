/*
 * Declares device endpoints across two API generations. The v2 group posts the serial as a form
 * field on fixed paths. The v3 group puts the serial in the path and covers chime, detector
 * config, whistle, managed devices, linked IPCs, socket logs, key-value and devconfig settings,
 * and switches. Every method returns an RxJava Observable. Each group must be created from its
 * matching Retrofit factory, or the paths resolve against the wrong base.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.ChimeInfo;
import com.videogo.pre.http.bean.device.DeviceChanelNetInfoResp;
import com.videogo.pre.http.bean.device.DeviceChanelUpdateInfoResp;
import com.videogo.pre.http.bean.device.GetDetectorSettingInfoResp;
import com.videogo.pre.http.bean.device.GetWhistleByChannelResp;
import com.videogo.pre.http.bean.device.GetWhistleByDeviceResp;
import com.videogo.pre.http.bean.device.ManagedDeviceInfoResp;
import com.videogo.pre.http.bean.device.RelatedIpcInfoResp;
import com.videogo.pre.http.bean.device.SetWhistleByChannelReq;
import com.videogo.pre.http.bean.device.SocketLogInfoResponse;
import com.videogo.pre.http.bean.device.TransmissionResp;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Device API. transmit, getDeviceUpdateInfo and getDeviceChanelNetInfo are v2 (through
 * {@code RetrofitFactory.create()}); the rest are v3 (through {@code RetrofitFactory.createV3()}).
 */
public interface DeviceApi {

    // ------------------------------------------------------------------ v2

    /**
     * Passes a command to the device and returns its reply text (JSON body form).
     */
    @FormUrlEncoded
    @POST("v2/devices/transmit")
    Observable<TransmissionResp> transmit(@Field("deviceSerial") String deviceSerial, @Field("data") String data);

    /**
     * Passes a command with an order id to the device and returns its reply text (XML form).
     */
    @FormUrlEncoded
    @POST("v2/devices/transmit")
    Observable<TransmissionResp> transmit(@Field("deviceSerial") String deviceSerial, @Field("orderId") int orderId,
                                          @Field("data") String data);

    /**
     * In v2 the serial is a form field rather than a path segment, so these POSTs all share one
     * fixed URL per action.
     */
    @FormUrlEncoded
    @POST("v2/devices/updateInfo")
    Observable<DeviceChanelUpdateInfoResp> getDeviceUpdateInfo(@Field("deviceSerial") String deviceSerial);

    @FormUrlEncoded
    @POST("v2/devices/chanelNetInfo")
    Observable<DeviceChanelNetInfoResp> getDeviceChanelNetInfo(@Field("deviceSerial") String deviceSerial);

    // ------------------------------------------------------------------ v3

    @GET("v3/devices/{deviceSerial}/chime")
    Observable<ChimeInfo> getDeviceChimeInfo(@Path("deviceSerial") String deviceSerial, @Query("channelNo") int channelNo);

    /**
     * type and duration are sent as plain ints with no range checked on this side; the GET above
     * reads the same chime for a channel.
     */
    @FormUrlEncoded
    @PUT("v3/devices/{deviceSerial}/chime")
    Observable<BaseRespV3> setDeviceChimeInfo(@Path("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                              @Field("type") int type, @Field("duration") int duration);

    /**
     * The setting to read is chosen by key in the query string; detectorSettingInfo below writes
     * the same key with an int value.
     */
    @GET("v3/devices/{deviceSerial}/detectors/{detectorSerial}/config")
    Observable<GetDetectorSettingInfoResp> detectorGetInfo(@Path("deviceSerial") String deviceSerial,
                                                           @Path("detectorSerial") String detectorSerial,
                                                           @Query("key") String key);

    @FormUrlEncoded
    @PUT("v3/devices/{deviceSerial}/detectors/{detectorSerial}/config")
    Observable<BaseRespV3> detectorSettingInfo(@Path("deviceSerial") String deviceSerial,
                                               @Path("detectorSerial") String detectorSerial,
                                               @Field("key") String key, @Field("value") int value);

    /**
     * Whistle status comes at two levels: for the whole device here, and per channel from
     * getWhistleStatusByChannel.
     */
    @GET("v3/devices/{deviceSerial}/whistle")
    Observable<GetWhistleByDeviceResp> getWhistleStatusByDevice(@Path("deviceSerial") String deviceSerial);

    @GET("v3/devices/{deviceSerial}/whistle/channels")
    Observable<GetWhistleByChannelResp> getWhistleStatusByChannel(@Path("deviceSerial") String deviceSerial);

    /**
     * Whole-device whistle settings go as three int form fields, unlike setChannelWhistle, which
     * sends a request object.
     */
    @FormUrlEncoded
    @PUT("v3/devices/{deviceSerial}/whistle")
    Observable<BaseRespV3> setDeviceWhistle(@Path("deviceSerial") String deviceSerial, @Field("status") int status,
                                            @Field("duration") int duration, @Field("volume") int volume);

    @PUT("v3/devices/{deviceSerial}/whistle/channels")
    Observable<BaseRespV3> setChannelWhistle(@Path("deviceSerial") String deviceSerial, @Body SetWhistleByChannelReq req);

    /**
     * A PUT with no parameters; Retrofit sends an empty request body, since OkHttp requires a body
     * on PUT.
     */
    @PUT("v3/devices/{deviceSerial}/whistle/stop")
    Observable<BaseRespV3> stopWhistle(@Path("deviceSerial") String deviceSerial);

    @GET("v3/devices/{deviceSerial}/managed")
    Observable<ManagedDeviceInfoResp> getManagedDeviceInfo(@Path("deviceSerial") String deviceSerial);

    @GET("v3/devices/{deviceSerial}/ipcs")
    Observable<RelatedIpcInfoResp> getIpcs(@Path("deviceSerial") String deviceSerial);

    /**
     * startTime and endTime are passed as text in the query string; their format is left to the
     * caller.
     */
    @GET("v3/devices/{deviceSerial}/socketLogs")
    Observable<SocketLogInfoResponse> getSocketLogInfo(@Path("deviceSerial") String deviceSerial,
                                                       @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * This method and devconfigOption send the identical channelNo, key and value fields and
     * differ only in path, so choosing the wrong one targets a different server resource.
     */
    @FormUrlEncoded
    @PUT("v3/devices/{deviceSerial}/keyValue")
    Observable<BaseRespV3> setCommonKeyValue(@Path("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                             @Field("key") String key, @Field("value") String value);

    @FormUrlEncoded
    @PUT("v3/devices/{deviceSerial}/devconfig")
    Observable<BaseRespV3> devconfigOption(@Path("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                           @Field("key") String key, @Field("value") String value);

    /**
     * The read result comes back in BaseRespV3.valueInfo as JSON text, which the caller still has
     * to parse.
     */
    @GET("v3/devices/{deviceSerial}/devconfig")
    Observable<BaseRespV3> getDevconfig(@Path("deviceSerial") String deviceSerial, @Query("channelNo") int channelNo,
                                        @Query("key") String key);

    /**
     * Takes the same channelNo, enable and type field set as CateyeApi.cateyeSwitch, but on the
     * device-level path.
     */
    @FormUrlEncoded
    @PUT("v3/devices/{deviceSerial}/switch")
    Observable<BaseRespV3> deviceSwitch(@Path("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                        @Field("enable") int enable, @Field("type") int type);
}
