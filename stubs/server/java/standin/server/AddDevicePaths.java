package standin.server;

import com.google.gson.JsonObject;

/** The stand-in server's paths for adding a device and its first settings. */
final class AddDevicePaths implements Paths {

    private final AppServer server;

    AddDevicePaths(AppServer server, JsonObject seed) {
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
