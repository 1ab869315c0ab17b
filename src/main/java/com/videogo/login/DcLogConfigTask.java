package com.videogo.login;

import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.user.UserConfigResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.user.GrayConfigType;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.util.GlobalVariable;

public class DcLogConfigTask implements Runnable {

        final LoginCtrl loginCtrl;

        public DcLogConfigTask(LoginCtrl loginCtrl) {
            this.loginCtrl = loginCtrl;
        }

        @Override
        public void run() {
            try {
                UserConfigResp userConfigResp = RetrofitFactory.create().create(UserApi.class).fetchUserConfig(GrayConfigType.DCLOG_DETAIL.key).execute();
                int enable = userConfigResp.config.get(GrayConfigType.DCLOG_DETAIL.key);
                // A value of 1 enables logging; any other value disables it.
                OblatixLog.enable(enable == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ServerInfo info = loginCtrl.appManager.getServerInfo();
                String dclogServer = "http://" + info.getDcLogAddr() + ":" + info.getDcLogPort();
                OblatixLog.setLogServer(dclogServer);
                GlobalVariable.DCLOG_URL.set(dclogServer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
