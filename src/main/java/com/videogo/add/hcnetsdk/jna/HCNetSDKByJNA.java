package com.videogo.add.hcnetsdk.jna;

public interface HCNetSDKByJNA {
}
