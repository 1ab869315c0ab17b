/*
 * Builds parameters for deleting one pushed alarm from a DelPushMsg. After the public parameters
 * it adds device serial, channel number, alarm type and start time. Any other input type gives
 * null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DelPushMsg;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DelPushMsgReq extends BaseRequest {

    public static final String URL = "/api/message/alarm/delete";

    /**
     * 设备序列号
     */
    public static final String SERIAL = "serial";
    /**
     * 通道号
     */
    public static final String CHANNELNO = "channelNo";
    /**
     * 设备报警类型
     */
    public static final String ALARMTYPE = "alarmType";
    /**
     * 报警时间
     */
    public static final String STARTTIME = "startTime";

    /**
     * Holds the input from the latest call that received a DelPushMsg.
     */
    private DelPushMsg delPushMsg;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof DelPushMsg) {
            delPushMsg = (DelPushMsg) baseInfo;
            nvps.add(new NameValuePair(SERIAL, delPushMsg.getSerial()));
            // Concatenating with "" turns the numbers into text, so channel 1 becomes "1". Serial
            // and start time are passed unchanged.
            nvps.add(new NameValuePair(CHANNELNO, "" + delPushMsg.getChannelNo()));
            nvps.add(new NameValuePair(ALARMTYPE, "" + delPushMsg.getAlarmType()));
            nvps.add(new NameValuePair(STARTTIME, delPushMsg.getStartTime()));
        } else {
            return null;
        }
        return nvps;
    }
}
