/*
 * V3 response body carrying a single CapacityInfo payload in capacityInfo.
 */
package com.videogo.pre.http.bean.camera;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.model.device.CapacityInfo;

public class CapacityInfoResp extends BaseRespV3 {
	public CapacityInfo capacityInfo;
}
