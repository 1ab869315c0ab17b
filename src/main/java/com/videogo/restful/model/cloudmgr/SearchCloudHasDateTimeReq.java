/*
 * Builds the request parameters for asking whether recordings exist on a given day. It adds the
 * public parameters first, then the device serial, channel number, file type and search date from
 * a SearchCloudHasDateTime, in that order. Any other BaseInfo type makes buidParams return null.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SearchCloudHasDateTime;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 查询是否具有某一天的录像
 */
public class SearchCloudHasDateTimeReq extends BaseRequest
{
    public static final String URL = "/api/cloud/hasDateTime/search";

    private SearchCloudHasDateTime searchCloudHasDateTime;

    public static final String DEVICESERIAL = "deviceSerial";

    public static final String CHANNELNO = "channelNo";

    public static final String FILETYPE = "fileType";

    public static final String SEARCHDATE = "searchDate";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {
        addPublicParams(baseInfo);
        if (baseInfo instanceof SearchCloudHasDateTime)
        {
            searchCloudHasDateTime = (SearchCloudHasDateTime) baseInfo;
            nvps.add(new NameValuePair(DEVICESERIAL, searchCloudHasDateTime.getDeviceSerial()));
            // Channel number and file type go through String.valueOf, while the serial and search
            // date are passed exactly as their getters return them.
            nvps.add(new NameValuePair(CHANNELNO, String.valueOf(searchCloudHasDateTime.getChannelNo())));
            nvps.add(new NameValuePair(FILETYPE, String.valueOf(searchCloudHasDateTime.getFileType())));
            nvps.add(new NameValuePair(SEARCHDATE, searchCloudHasDateTime.getSearchDate()));
        }
        else
        {
            return null;
        }

        return nvps;
    }
}
