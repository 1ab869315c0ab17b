/*
 * Declares one v2 form POST that asks whether feedback of the given int type needs review.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.user.UserIsNeedReviewResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Feedback API (v2, through {@code RetrofitFactory.create()}).
 */
public interface UserFeedBackApi {

    @FormUrlEncoded
    @POST("v2/feedback/needReview")
    Observable<UserIsNeedReviewResp> isNeedReview(@Field("type") int type);
}
