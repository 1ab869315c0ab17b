package com.videogo.restful.model.square;

/**
 * Uses the inherited paged-video parser unchanged and sets only its own mobileStatKey.
 */
public class GetSquareLatestListResp extends GetSquareVideoInfoPageDataResp {

    public GetSquareLatestListResp() {
        mobileStatKey = 5102;
    }

}
