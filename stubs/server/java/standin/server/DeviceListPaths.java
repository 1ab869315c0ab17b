package standin.server;

import com.google.gson.JsonObject;

/** The stand-in server's paths for the device list, live view and door calls. */
final class DeviceListPaths implements Paths {

    private final AppServer server;

    DeviceListPaths(AppServer server, JsonObject seed) {
        this.server = server;
    }

    @Override
    public AppServer.Reply handle(String route, AppServer.Request r) {
        switch (route) {
            default:
                return null;
        }
    }
}
