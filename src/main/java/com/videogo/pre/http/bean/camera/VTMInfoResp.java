/*
 * V3 response exposing a VTMInfo under the field name streamServerConfig.
 */
package com.videogo.pre.http.bean.camera;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.model.device.VTMInfo;

public class VTMInfoResp extends BaseRespV3 {
    public VTMInfo streamServerConfig;
}
