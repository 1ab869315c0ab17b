/*
 * Reply wrapper whose data string still has to be parsed by the caller for each command.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseResp;

/**
 * Reply of a transparent transmission to a device: data is the device's own reply text (JSON or
 * XML, depending on the command).
 */
public class TransmissionResp extends BaseResp {
    public String data;
}
