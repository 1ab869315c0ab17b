package com.videogo.pre.http.bean.user;

public class RegisterResp extends com.videogo.pre.http.bean.BaseResp {
}
