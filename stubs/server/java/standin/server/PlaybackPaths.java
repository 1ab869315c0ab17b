package standin.server;

import com.google.gson.JsonObject;

/** The stand-in server's paths for playback, cloud clips, uploads and firmware upgrades. */
final class PlaybackPaths implements Paths {

    private final AppServer server;

    PlaybackPaths(AppServer server, JsonObject seed) {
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
