package com.videogo.pre.http.bean.user;

public class GetVercodeForResetResp extends com.videogo.pre.http.bean.BaseResp {
}
