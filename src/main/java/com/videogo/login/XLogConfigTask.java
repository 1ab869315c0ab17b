/*
 * Reads three config values in turn, the log enable switch, the log upload switch and the log
 * cache value, and stores each in GlobalVariable. The enable switch also sets the Xlog level. Each
 * fetch has its own try block, so one failure leaves the earlier values set and the later fetches
 * still run. Expired logs are then deleted and log files uploaded, whether or not any fetch
 * succeeded.
 */
package com.videogo.login;

import com.tencent.mars.xlog.Xlog;
import com.videogo.log.xlog.LogFileUtil;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.user.UserConfigResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.user.GrayConfigType;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LogUtil;

public class XLogConfigTask implements Runnable {

    	final LoginCtrl loginCtrl;

    	public XLogConfigTask(LoginCtrl loginCtrl) {
    		this.loginCtrl = loginCtrl;
    	}
    	
    	@Override
    	public void run() {

			LogUtil.debugLog("LoginCtrl", "getXLogConfig");

    		// 控制日志开关
    		try {
				UserConfigResp userConfigResp = RetrofitFactory.create().create(UserApi.class).fetchUserConfig(GrayConfigType.LOG_ENABLE.key).execute();
				int xlogEnable = userConfigResp.config.get(GrayConfigType.LOG_ENABLE.key);
				// Only a value of 1 enables logging; any other value disables it.
				GlobalVariable.LOG_ENABLE.set(xlogEnable == 1);
				// level 0 logs everything, level 6 turns logging off
				if (GlobalVariable.LOG_ENABLE.get(Boolean.class)) {
					Xlog.setLogLevel(0);
				} else {
					Xlog.setLogLevel(6);
				}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    		// 控制是否上传日志文件
			try {
				UserConfigResp userConfigResp = RetrofitFactory.create().create(UserApi.class).fetchUserConfig(GrayConfigType.LOG_UPLOAD.key).execute();
				int xlogUpload = userConfigResp.config.get(GrayConfigType.LOG_UPLOAD.key);
				// As with the enable switch, only 1 turns upload on.
				GlobalVariable.LOG_UPLOAD.set(xlogUpload == 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

            // 获取 log 占用空间
            try {
                UserConfigResp userConfigResp = RetrofitFactory.create().create(UserApi.class).fetchUserConfig(GrayConfigType.LOG_CACHE.key).execute();
                int xlog_space = userConfigResp.config.get(GrayConfigType.LOG_CACHE.key);
                // Stored as received, without range checks.
                GlobalVariable.LOG_CACHE.set(xlog_space);
            } catch (Exception e) {
				e.printStackTrace();
			}

            //删除过期的log
            LogFileUtil.deleteExpiredLogs();
            //上传log
            LogFileUtil.uploadLogFiles();

    	}

    }
