/*
 * Plain reply of four int fields with no response base class.
 */
package com.videogo.pre.http.bean.device;

public class GetBeelVoiceResp {
    public int rc;
    public int apiId;
    public int auIn;
    public int auOut;
}
