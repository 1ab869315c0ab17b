package com.videogo.pre.http.api;

public interface FriendApi {
}
