/*
 * Area record whose public fields map to the serialized keys id, name and telephoneCode.
 */
package com.videogo.accountmgt;

import com.videogo.restful.annotation.Serializable;

public class AreaInfo {
	@Serializable(serializedName="id")
	public int areaId;
	@Serializable(serializedName="name")
	public String areaName;
	@Serializable(serializedName="telephoneCode")
	public int telephoneCode;
}
