package com.videogo.pre.http.api;

public interface A1SDeviceManagerApi {
}
