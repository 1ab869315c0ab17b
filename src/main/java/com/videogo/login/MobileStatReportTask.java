/*
 * Reports device info through LoginCtrl.reportClientInfo with the controller's context, then
 * uploads usage statistics. Only an exception from the statistics upload is caught and logged.
 */
package com.videogo.login;

import com.videogo.stat.MobileStatManager;
import com.videogo.util.LogUtil;

public class MobileStatReportTask implements Runnable {

    	final LoginCtrl loginCtrl;

    	public MobileStatReportTask(LoginCtrl loginCtrl) {
    		this.loginCtrl = loginCtrl;
    	}
    	
    	@Override
    	public void run() {
    		// 上报客户端信息
    		LoginCtrl.reportClientInfo(loginCtrl.context);
            // 上报客户端使用统计信息
            try {
            	MobileStatManager.getInstance().reportMobileStatInfo();
            } catch (Exception exception) {
                LogUtil.debugLog("LoginCtrl", "上报异常", exception);
            }
    	}

    }
