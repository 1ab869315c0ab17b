/*
 * Response holding a list of CloudDeviceInfo; unlike its sibling beans it keeps the list private
 * behind a getter and setter.
 */
package com.videogo.pre.http.bean.cloud;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.cloud.CloudDeviceInfo;

import java.util.List;

public class CloudDeviceListResp extends BaseResp {
	private List<CloudDeviceInfo> cloudDevices;

	public List<CloudDeviceInfo> getCloudDevices() {
		return cloudDevices;
	}

	public void setCloudDevices(List<CloudDeviceInfo> cloudDevices) {
		this.cloudDevices = cloudDevices;
	}

}
