/*
 * Parses the stream-server list response into StreamServer objects, each carrying ports, index,
 * load, type and a list of IspInfo entries for its external addresses. paser works only after the
 * inherited paserCode accepts the string; otherwise it returns null. The streamServer value is
 * fetched as text and re-parsed as a JSONArray, and the nested ispinfo value is handled the same
 * way, so both work whether the server sends a real array or an array encoded as a string.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.IspInfo;
import com.videogo.restful.bean.resp.StreamServer;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllStreamServerResp extends BaseResponse {

    public static final String STREAMSERVER = "streamServer";
    public static final String CLOUDTYPE = "cloudType";
    public static final String STREAMSERVERINFO = "streamerServerInfo";
    public static final String EXTERNAL_CMD_PORT = "external_cmd_port";
    public static final String EXTERNAL_DATA_PORT = "external_data_port";
    public static final String INTERNAL_CMD_PORT = "internal_cmd_port";
    public static final String INTERNAL_DATA_PORT = "internal_data_port";
    public static final String INDEX = "index";
    public static final String LOADING = "loading";
    public static final String TYPE = "type";
    public static final String ISPINFO = "ispinfo";
    public static final String ISPCODE = "ispcode";
    public static final String EXTERNALIP = "externalIp";

    public GetAllStreamServerResp(){
        // Assigns the inherited mobileStatKey for this response type; parsing needs no other
        // setup.
        mobileStatKey = 0x11ff;
    }

    @Override
    public Object paser(String str) throws VideoGoNetSDKException, JSONException {

        List<StreamServer> streamServers = null;
        if(paserCode(str)) {

            JSONObject json = new JSONObject(str);
            // optString returns the array's JSON text when the value is an array, or the string
            // itself when it is text; a missing key makes the JSONArray constructor below fail
            // with JSONException.
            String streamServerStr = json.optString(STREAMSERVER);

            JSONArray streamServerArray = new JSONArray(streamServerStr);
            streamServers = new ArrayList<StreamServer>();
            for(int i = 0; i < streamServerArray.length(); i++) {
                JSONObject streamServerJson = streamServerArray.getJSONObject(i);
                StreamServer streamServer = new StreamServer();
                streamServer.setCloudType(streamServerJson.optInt(CLOUDTYPE));
                // getJSONObject requires streamerServerInfo to be present and to be an object;
                // otherwise JSONException stops the parse.
                JSONObject streamerServerInfoJson = streamServerJson.getJSONObject(STREAMSERVERINFO);
                if(streamerServerInfoJson != null) {
                    streamServer.setExternalCmdPort(streamerServerInfoJson.optInt(EXTERNAL_CMD_PORT));
                    streamServer.setExternalDataPort(streamerServerInfoJson.optInt(EXTERNAL_DATA_PORT));
                    streamServer.setIndex(streamerServerInfoJson.optString(INDEX));
                    streamServer.setInternalCmdPort(streamerServerInfoJson.optInt(INTERNAL_CMD_PORT));
                    streamServer.setInternalDataPort(streamerServerInfoJson.optInt(INTERNAL_DATA_PORT));
                    streamServer.setLoading(streamerServerInfoJson.optInt(LOADING));
                    streamServer.setType(streamerServerInfoJson.optInt(TYPE));

                    List<IspInfo> ispInfos = new ArrayList<IspInfo>();
                    String ispInfoStr = streamerServerInfoJson.optString(ISPINFO);
                    // Like the outer array, ispinfo is required: a missing key makes this
                    // constructor throw, so one server entry without ISP data fails the whole
                    // response.
                    JSONArray ispInfoArray = new JSONArray(ispInfoStr);
                    for(int j = 0; j < ispInfoArray.length(); j++) {
                        JSONObject ispInfoJson = ispInfoArray.getJSONObject(j);
                        IspInfo ispInfo = new IspInfo();
                        ispInfo.setExternalIp(ispInfoJson.optString(EXTERNALIP));
                        // ispcode is read as a long and defaults to 0 when absent.
                        ispInfo.setIspcode(ispInfoJson.optLong(ISPCODE));
                        ispInfos.add(ispInfo);
                    }
                    streamServer.setIspInfos(ispInfos);
                }
                streamServers.add(streamServer);
            }
        }
        return streamServers;
    }
}
