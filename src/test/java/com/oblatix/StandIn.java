/*
 * Prepares one server per test: it resets EventBus's default instance, starts AppServer, and
 * points crash reports and the LocalInfo server address at the server's base URL. Call startServer
 * before the app makes any request, and stop the returned server after the test.
 */
package com.oblatix;

import com.tencent.bugly.crashreport.CrashReport;
import com.videogo.util.LocalInfo;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.server.AppServer;

/** Starts the stand-in app server on this machine and points the app's server-address setting (and crash reports) at it. */
public final class StandIn {

    private StandIn() {
    }

    public static AppServer startServer() throws IOException {
        // a new start has a new event bus: the host clears the main looper between tests, which drops the
        // main-thread poster's pending message and leaves it marked active, so it never delivers again
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Port 0 lets the system pick a free port; getBaseUrl then carries the port that was
        // chosen.
        AppServer server = AppServer.start(0);
        // crash reports go to the stand-in server too, which takes none (the application starts them once it may)
        CrashReport.setServerUrl(server.getBaseUrl() + "/crashreport");
        // LocalInfo is initialised once, against the Robolectric application. Later starts reuse
        // it and only change its server URL.
        if (LocalInfo.getInstance() == null) {
            LocalInfo.init(RuntimeEnvironment.getApplication());
        }
        LocalInfo.getInstance().setServerUrl(server.getBaseUrl());
        return server;
    }
}
