package com.videogo.restful.bean.resp.friend;

public class FriendAddData {
}
