/*
 * Builds the parameters for deleting alarms: the public parameters, then one "alarmIds" pair whose
 * value joins every ID with commas. It returns null when the input is not a DelAlarms.
 */
package com.videogo.restful.model.msgmgr;

import android.text.TextUtils;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DelAlarms;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DelAlarmReq extends BaseRequest {

    public static final String URL = "/api/message/alarms/delete";

    public static final String ALARMIDS = "alarmIds";

    private DelAlarms delAlarms;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof DelAlarms) {
            delAlarms = (DelAlarms) baseInfo;
            // For IDs "a", "b" and "c" the value is "a,b,c". An empty collection gives an empty
            // string.
            nvps.add(new NameValuePair(ALARMIDS, TextUtils.join(",", delAlarms.getAlarmIds())));
        } else {
            return null;
        }
        return nvps;
    }
}
