/*
 * Request body with apiId preset to 6 plus type and value ints.
 */
package com.videogo.pre.http.bean.device;

public class SetBeelVoiceReq {
    public int apiId = 6;
    public int type;
    public int value;
}
