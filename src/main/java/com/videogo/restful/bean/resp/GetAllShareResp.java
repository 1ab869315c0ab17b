/*
 * Gathers three sets of sharing data for a camera: a list of share items, a list of invites and
 * one square camera entry. Fields are written only through setters and start null.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that GetCameraAllShareResp reads from the server reply.
 */
public class GetAllShareResp {

    private List<ShareCameraItem> weixinShares;
    private List<InviteInfo> inviteInfos;
    private SquareCameraInfo squareCamera;

    public void setWeixinShares(List<ShareCameraItem> weixinShares) {
        this.weixinShares = weixinShares;
    }

    public void setInviteInfos(List<InviteInfo> inviteInfos) {
        this.inviteInfos = inviteInfos;
    }

    public void setSquareCamera(SquareCameraInfo squareCamera) {
        this.squareCamera = squareCamera;
    }
}
