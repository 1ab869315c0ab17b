package com.videogo.pre.http.bean.user;

public class GetVercodeResp extends com.videogo.pre.http.bean.BaseResp {
}
