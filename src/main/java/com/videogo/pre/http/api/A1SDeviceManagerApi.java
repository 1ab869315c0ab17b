/*
 * Declares the Retrofit endpoints that list, add, change and remove the alarm receivers of one
 * hub. All four use the single v3 alarmReceivers path and differ only in HTTP verb and parameters.
 * deviceSerial is filled into the URL path, so Retrofit rejects a null value there.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp;
import com.videogo.pre.http.core.adapter.call.OblatixCall;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * SMS / phone-call alarm receivers of an A1S hub (v3). A receiver is named by its name.
 */
public interface A1SDeviceManagerApi {

    @GET("v3/devices/{deviceSerial}/alarmReceivers")
    OblatixCall<DeviceAlarmReceiverResp> getReceivers(@Path("deviceSerial") String deviceSerial);

    @FormUrlEncoded
    @POST("v3/devices/{deviceSerial}/alarmReceivers")
    OblatixCall<BaseRespV3> addReceiver(@Path("deviceSerial") String deviceSerial, @Field("name") String name,
                                        @Field("areaCode") String areaCode, @Field("phone") String phone,
                                        @Field("smsPriority") int smsPriority, @Field("callPriority") int callPriority);

    /**
     * oldName picks the receiver and name is sent as a separate field, so a rename and a change of
     * phone or priorities travel in one request.
     */
    @FormUrlEncoded
    @PUT("v3/devices/{deviceSerial}/alarmReceivers")
    OblatixCall<BaseRespV3> modifyReceiver(@Path("deviceSerial") String deviceSerial, @Field("oldName") String oldName,
                                           @Field("areaCode") String areaCode, @Field("phone") String phone,
                                           @Field("name") String name, @Field("smsPriority") int smsPriority,
                                           @Field("callPriority") int callPriority);

    /**
     * Retrofit permits no form body on DELETE, so the receiver name travels in the query string
     * instead of a field.
     */
    @DELETE("v3/devices/{deviceSerial}/alarmReceivers")
    OblatixCall<BaseRespV3> deleteReceiver(@Path("deviceSerial") String deviceSerial, @Query("name") String name);
}
