package com.videogo.restful.model.square;

/**
 * Inherits the paged-video parsing unchanged; only the mobileStatKey set here differs.
 */
public class GetSquareTrailerListResp extends GetSquareVideoInfoPageDataResp {

    public GetSquareTrailerListResp() {
        mobileStatKey = 5103;
    }

}
