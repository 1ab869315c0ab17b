/*
 * Retrofit call that streams a fixed PDF guide from the base URL without buffering it.
 */
package com.videogo.add.dowloader;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;

public interface DownloadService {
    @GET("chime_setup/HSDB2_QSG_00-min.pdf")
    @Streaming
    Call<ResponseBody> downloadGuide();
}
