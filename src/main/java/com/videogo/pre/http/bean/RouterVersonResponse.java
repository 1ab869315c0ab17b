/*
 * Holds the parsed router version reply; result stays null unless the parser fills it, so callers
 * check getResult before reading sw_ver.
 */
package com.videogo.pre.http.bean;

/**
 * Reply of the local router's get_basic_info.json: its software version.
 */
public class RouterVersonResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String sw_ver;

        public String getSw_ver() {
            return sw_ver;
        }
    }
}
