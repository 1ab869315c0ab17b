/*
 * Receives the check's result code, the fetched version (which may be null) and whether the
 * downloaded APK already matches.
 */
package com.videogo.update;

import com.videogo.restful.bean.resp.RemoteVersion;

public interface ICheckVersionTaskCallBack {

	public void callback(int result, RemoteVersion version, boolean isApkFileReady);
}
