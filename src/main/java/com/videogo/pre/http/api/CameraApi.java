/*
 * Declares camera endpoints for visibility, capability lookup by model and firmware version, and
 * per-channel ticket and VTM info. The return types are mixed: the first two give Observables and
 * the channel-level lookups give OblatixCalls.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.camera.CapacityInfoResp;
import com.videogo.pre.http.bean.camera.TicketInfoResp;
import com.videogo.pre.http.bean.camera.VTMInfoResp;
import com.videogo.pre.http.core.adapter.call.OblatixCall;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Camera API. setCameraVisible is v2; the rest are v3.
 */
public interface CameraApi {

    /**
     * This is a v2 path, so it must go through the v2 Retrofit instance even though it shares this
     * interface with v3 calls.
     */
    @FormUrlEncoded
    @POST("v2/cameras/visible")
    Observable<BaseResp> setCameraVisible(@Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                          @Field("mode") int mode);

    @GET("v3/cameras/capacity")
    Observable<CapacityInfoResp> getCapacityInfo(@Query("fullModel") String fullModel, @Query("version") String version);

    /**
     * Both serial and channel number are path segments; the int is written in decimal, so channel
     * 1 becomes .../1/ticket.
     */
    @GET("v3/cameras/{deviceSerial}/{channelNo}/ticket")
    OblatixCall<TicketInfoResp> getTicketInfo(@Path("deviceSerial") String deviceSerial, @Path("channelNo") int channelNo);

    @GET("v3/cameras/{deviceSerial}/{channelNo}/vtm")
    OblatixCall<VTMInfoResp> getVTMInfo(@Path("deviceSerial") String deviceSerial, @Path("channelNo") int channelNo);
}
