/*
 * Refreshes the unread message count through MessageCtrl off the caller's thread. LoginCtrl queues
 * it after loginWithInfo, and a failed request is only logged.
 */
package com.videogo.login;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.message.MessageCtrl;
import com.videogo.util.LogUtil;

public class MessageRefreshTask implements Runnable {

    	final LoginCtrl loginCtrl;

    	public MessageRefreshTask(LoginCtrl loginCtrl) {
    		this.loginCtrl = loginCtrl;
    	}
    	
    	@Override
    	public void run() {
    		// 刷新未读消息数量
			try {
				MessageCtrl.getInstance().refreshUnreadCount();
			} catch (VideoGoNetSDKException e) {
				LogUtil.errorLog("LoginCtrl", e.getMessage(), e);
			}
    	}

    }
