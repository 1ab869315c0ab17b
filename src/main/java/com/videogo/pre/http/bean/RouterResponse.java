/*
 * Holds the parsed reply of the router status request; result, and so the connection flag inside
 * it, stays at its Java default (null, false) unless the parser fills it.
 */
package com.videogo.pre.http.bean;

/**
 * Reply of the local router's get_device_status.json: whether the router is connected to the
 * cloud service.
 */
public class RouterResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private boolean oblatix_connection_status;

        public boolean getOblatix_connection_status() {
            return oblatix_connection_status;
        }
    }
}
