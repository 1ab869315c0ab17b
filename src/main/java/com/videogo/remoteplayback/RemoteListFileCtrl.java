/*
 * Builds and posts the cloud clip search for one camera channel, and holds a stop flag for a
 * device search. queryHistoryCloudFiles puts the public parameters and six search fields into a
 * GetCloudAllInfoReq. RestfulUtils.postData sends them to CLOUD_ALL_INFO_URL, and
 * GetCloudAllInfoResp turns the reply into the clip list.
 */
package com.videogo.remoteplayback;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.NameValuePair;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetCloudAllInfoReq;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.restful.model.cloudmgr.GetCloudAllInfoResp;

import java.util.List;

/**
 * Fetches the recording lists of the playback list screens. abort tells a running search (the
 * device search loop of QueryHistoryLocalListAsyncTask) to stop.
 */
public class RemoteListFileCtrl {
    /** Path of the cloud clip search over several days (GetCloudAllInfoReq / GetCloudAllInfoResp). */
    public static final String CLOUD_ALL_INFO_URL = "/api/cloud/days/files/search";

    /**
     * Volatile, so a value set on one thread is seen by a search loop on another without locking.
     * The static queryHistoryCloudFiles never reads it.
     */
    public volatile boolean abort = false;

    /**
     * The cloud clips of a camera, grouped by day, for GetCloudAllInfoReq.MAX_DAYS days up to
     * searchDate ("yyyy-MM-dd"), at most GetCloudAllInfoReq.MAX_EVERY_DAY a day. Null when the
     * server sends none.
     */
    @SuppressWarnings("unchecked")
    public static List<HistoryCloudFile> queryHistoryCloudFiles(String deviceSerial, int channelNo, String searchDate)
            throws VideoGoNetSDKException {
        GetCloudAllInfoReq req = new GetCloudAllInfoReq();
        req.addPublicParams(new BaseInfo());
        req.nvps.add(new NameValuePair("serial", deviceSerial));
        req.nvps.add(new NameValuePair("channelNo", String.valueOf(channelNo)));
        req.nvps.add(new NameValuePair("searchDate", searchDate));
        // days and countPerDay are always the request class's maximums, so a caller cannot narrow
        // the range or the number of clips per day.
        req.nvps.add(new NameValuePair("days", String.valueOf(GetCloudAllInfoReq.MAX_DAYS)));
        req.nvps.add(new NameValuePair("countPerDay", String.valueOf(GetCloudAllInfoReq.MAX_EVERY_DAY)));
        req.nvps.add(new NameValuePair("isSchedule", "true"));
        // The cast is unchecked because postData's result is not typed. It holds only as far as
        // GetCloudAllInfoResp yields HistoryCloudFile items.
        return (List<HistoryCloudFile>) RestfulUtils.postData(req.nvps, CLOUD_ALL_INFO_URL, new GetCloudAllInfoResp());
    }
}
