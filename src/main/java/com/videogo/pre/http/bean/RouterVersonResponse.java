package com.videogo.pre.http.bean;

public class RouterVersonResponse {
}
