package com.videogo.restful.model.analyze;

import com.videogo.restful.bean.BaseInfo;

import java.io.File;

public class ImageUploadReq extends BaseInfo {
   /**
    * The image upload endpoint, beside ImageListReq's image list.
    */
   public static final String URL="/analyze/api/resource/image/upload";
	/**图片*/
	private File Filedata;
	
	/**
	 * 获取画面
	 * @return 返回 Filedata
	 */
	public File getFiledata() {
		// May be null when no file has been set.
		return Filedata;
	}
	
	/**
	 * 设置画面
	 * @param Filedata 对Filedata进行赋值
	 */
	public void setFiledata(File Filedata) {
		this.Filedata = Filedata;
	}
	
}
