/*
 * Asks the controller's AppManager for server info in the background and discards the result; a
 * VideoGoNetSDKException is only printed.
 */
package com.videogo.login;

import com.videogo.exception.VideoGoNetSDKException;

public class ServerInfoPrefetchTask implements Runnable {

    	final LoginCtrl loginCtrl;

    	public ServerInfoPrefetchTask(LoginCtrl loginCtrl) {
    		this.loginCtrl = loginCtrl;
    	}
    	
    	@Override
    	public void run() {
    		// 拉起服务器地址
    		try {
				loginCtrl.appManager.getServerInfo();
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
    	}

    }
