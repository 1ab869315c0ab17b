/*
 * Declares plain GETs to a local router, where each passed URL replaces the Retrofit base URL
 * entirely.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.RouterResponse;
import com.videogo.pre.http.bean.RouterVersonResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Local Wi-Fi router API; each method takes the full URL of the router's JSON page.
 */
public interface RouterApi {

    @GET
    Observable<RouterVersonResponse> getW2sVersion(@Url String url);

    @GET
    Observable<RouterResponse> getStatus(@Url String url);
}
