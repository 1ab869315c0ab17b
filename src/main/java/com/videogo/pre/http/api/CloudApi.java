/*
 * Declares the v2 cloud-recording calls that page through a channel's files, fetch one file's
 * detail and delete files. All of them are form POSTs, including the delete.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.cloud.CloudFileDetailResp;
import com.videogo.pre.http.bean.cloud.CloudFileListResponse;
import com.videogo.pre.http.bean.cloud.DeleteCloudFilesResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Cloud-storage recordings API (v2).
 */
public interface CloudApi {

    @FormUrlEncoded
    @POST("v2/cloud/files")
    Observable<CloudFileListResponse> getCloudFiles(@Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                                    @Field("time") String time, @Field("size") int size);

    @FormUrlEncoded
    @POST("v2/cloud/files/detail")
    Observable<CloudFileDetailResp> getCloudFilesDetail(@Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                                        @Field("fileId") String fileId);

    /**
     * All ids share one form field, so the caller must combine several ids into a single string in
     * the format the server reads.
     */
    @FormUrlEncoded
    @POST("v2/cloud/files/delete")
    Observable<DeleteCloudFilesResp> deleteCloudFiles(@Field("fileIds") String fileIds);
}
