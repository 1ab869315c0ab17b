package com.videogo.util.bean;

public class CloudExpireProInfo {
}
