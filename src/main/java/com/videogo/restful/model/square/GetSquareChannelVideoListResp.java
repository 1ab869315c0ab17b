package com.videogo.restful.model.square;

/**
 * Parses replies with the inherited paged-video logic; only its mobileStatKey differs.
 */
public class GetSquareChannelVideoListResp extends GetSquareVideoInfoPageDataResp {

    public GetSquareChannelVideoListResp() {
        mobileStatKey = 5104;
    }

}
