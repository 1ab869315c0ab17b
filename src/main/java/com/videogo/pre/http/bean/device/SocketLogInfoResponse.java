/*
 * V3 response listing SocketLogItem entries; data is public yet also exposed through a getter and
 * setter.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseRespV3;

import java.util.List;

public class SocketLogInfoResponse extends BaseRespV3 {
    public List<SocketLogItem> data;

    public List<SocketLogItem> getData() {
        return data;
    }

    public void setData(List<SocketLogItem> data) {
        this.data = data;
    }
}
