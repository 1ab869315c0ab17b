package com.videogo.restful.bean.resp.push;

public class PushRegistInfo {
}
