/*
 * Builds the parameters for a paged cloud recording query at URL from a GetCloudFiles: device
 * serial, channel number, file type, start and end time, page start and page size. Numeric values
 * are turned into text by concatenation with an empty string, while the start and end times are
 * passed as the getters return them. Any BaseInfo that is not a GetCloudFiles yields null, though
 * addPublicParams has already run.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetCloudFiles;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 查询云存储录像片段
 */
public class GetCloudFilesReq extends BaseRequest {

    public static final String URL = "/api/cloud/v2/files/get";

    public static final String DEVICESERIAL = "deviceSerial";
    public static final String CHANNELNO = "channelNo";
    public static final String FILETYPE = "fileType";
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";
    public static final String PAGESTART = "pageStart";
    public static final String PAGESIZE = "pageSize";

    private GetCloudFiles getCloudFiles;

    public GetCloudFilesReq() {

    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {

        addPublicParams(baseInfo);

        if(baseInfo instanceof GetCloudFiles){
            // The cast input is kept in a field, so the request holds the last GetCloudFiles it
            // was built from.
            getCloudFiles = (GetCloudFiles)baseInfo;

            nvps.add(new NameValuePair(DEVICESERIAL, getCloudFiles.getDeviceSerial()));
            nvps.add(new NameValuePair(CHANNELNO, "" + getCloudFiles.getChannelNo()));
            nvps.add(new NameValuePair(FILETYPE, "" + getCloudFiles.getFileType()));
            nvps.add(new NameValuePair(STARTTIME, getCloudFiles.getStartTime()));
            nvps.add(new NameValuePair(ENDTIME, getCloudFiles.getEndTime()));
            nvps.add(new NameValuePair(PAGESTART, "" + getCloudFiles.getPageStart()));
            nvps.add(new NameValuePair(PAGESIZE, "" + getCloudFiles.getPageSize()));

            return nvps;
        }

        return null;
    }
}
