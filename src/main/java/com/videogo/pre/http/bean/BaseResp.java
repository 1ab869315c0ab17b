/*
 * Both fields stay at their Java defaults when absent from the JSON.
 */
package com.videogo.pre.http.bean;

/**
 * Body of a V2 API response: resultCode 0 is success, any other code is an error described by
 * resultDes.
 */
public class BaseResp {
    public int resultCode;
    public String resultDes;
}
