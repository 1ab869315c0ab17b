package standin.server;

import com.google.gson.JsonObject;

/** The stand-in server's paths for the device settings. */
final class DeviceSettingPaths implements Paths {

    private final AppServer server;

    DeviceSettingPaths(AppServer server, JsonObject seed) {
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
