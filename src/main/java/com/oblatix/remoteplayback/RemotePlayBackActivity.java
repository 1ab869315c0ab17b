package com.oblatix.remoteplayback;

public class RemotePlayBackActivity {
}
