package com.videogo.pre.http.bean.device.transmission;

public class GetCallerInfoResp {
}
