package com.videogo.pre.http.bean.device;

public class TransmissionResp extends com.videogo.pre.http.bean.BaseResp {
}
