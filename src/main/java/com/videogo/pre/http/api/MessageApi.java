package com.videogo.pre.http.api;

public interface MessageApi {
}
