package com.oblatix;

import com.tencent.bugly.crashreport.CrashReport;
import com.videogo.util.LocalInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppServer;

/** Starts the stand-in app server on this machine and points the app's server-address setting (and crash reports) at it. */
public final class StandIn {

    private StandIn() {
    }

    public static AppServer startServer() throws IOException {
        AppServer server = AppServer.start(0);
        // crash reports go to the stand-in server too, which takes none (the application starts them once it may)
        CrashReport.setServerUrl(server.getBaseUrl() + "/crashreport");
        if (LocalInfo.getInstance() == null) {
            LocalInfo.init(RuntimeEnvironment.getApplication());
        }
        LocalInfo.getInstance().setServerUrl(server.getBaseUrl());
        return server;
    }
}
