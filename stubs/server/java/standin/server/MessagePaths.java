package standin.server;

import com.google.gson.JsonObject;

/** The stand-in server's paths for alarm and leave messages, push, shares and the hybrid screens. */
final class MessagePaths implements Paths {

    private final AppServer server;

    MessagePaths(AppServer server, JsonObject seed) {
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
