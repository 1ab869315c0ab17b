/*
 * Plain reply of two int fields, rc and apiId, with no base.
 */
package com.videogo.pre.http.bean.device;

public class SetBeelVoiceResp {
    public int rc;
    public int apiId;
}
