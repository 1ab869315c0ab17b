/*
 * Request body whose apiId starts at 7 for every new instance.
 */
package com.videogo.pre.http.bean.device;

public class GetBeelVoiceReq {
    public int apiId = 7;
}
