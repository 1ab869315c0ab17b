package standin.server;

/** The paths of one part of the app that the stand-in server answers beside its own (sign-in and accounts). */
interface Paths {

    /** The reply to a route ("METHOD path"), or null when the route isn't one of this part's. Called under the server's lock. */
    AppServer.Reply handle(String route, AppServer.Request r);

    /** Stops what the part started beside the server; called when the server stops. */
    default void stop() {
    }
}
