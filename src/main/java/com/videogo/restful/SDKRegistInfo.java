package com.videogo.restful;

public class SDKRegistInfo {
}
