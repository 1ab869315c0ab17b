/*
 * BaseResp plus one flag that tells whether the user needs an authenticity review.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

public class UserIsNeedReviewResp extends BaseResp {

    /**
     * 用户是否真实性审核
     */
    public boolean needReview;

}
