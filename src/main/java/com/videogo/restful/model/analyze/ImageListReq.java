/*
 * Holds the image list endpoint path as a BaseInfo subtype.
 */
package com.videogo.restful.model.analyze;

import com.videogo.restful.bean.BaseInfo;

public class ImageListReq extends BaseInfo {
	public static final String URL="/analyze/api/resource/image/list";
}
