/*
 * V3 response listing AlarmReceiverInfo entries as a public list in alarmReceivers.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.restful.bean.resp.AlarmReceiverInfo;

import java.util.List;

public class DeviceAlarmReceiverResp extends BaseRespV3 {
    public List<AlarmReceiverInfo> alarmReceivers;
}
