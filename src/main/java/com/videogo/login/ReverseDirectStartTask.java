/*
 * Starts the reverse direct stream server through StreamClientManager; LoginCtrl.logout stops it
 * again when clearTask is true.
 */
package com.videogo.login;

import com.videogo.player.StreamClientManager;
import com.videogo.util.LogUtil;

public class ReverseDirectStartTask implements Runnable {

    	final LoginCtrl loginCtrl;

    	public ReverseDirectStartTask(LoginCtrl loginCtrl) {
    		this.loginCtrl = loginCtrl;
    	}
    	
    	@Override
    	public void run() {
    		// 启动反向直连服务
    		LogUtil.debugLog("LoginCtrl", "startServerOfReverseDirect");
    		StreamClientManager.getInstance().startReverseDirectServer();
    	}

    }
