package com.oblatix;

import com.videogo.util.LocalInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppServer;

/** Starts the stand-in app server on this machine and points the app's server-address setting at it. */
public final class StandIn {

    private StandIn() {
    }

    public static AppServer startServer() throws IOException {
        AppServer server = AppServer.start(0);
        if (LocalInfo.getInstance() == null) {
            LocalInfo.init(RuntimeEnvironment.getApplication());
        }
        LocalInfo.getInstance().setServerUrl(server.getBaseUrl());
        return server;
    }
}
