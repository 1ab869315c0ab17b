/*
 * Reports each file's thumbnail outcome: a Bitmap, or an int fail code.
 */
package com.oblatix.fileupdate.entity;

import android.graphics.Bitmap;

public interface ThumbCallback {
	public void onThumbSucess(String file, Bitmap bmp, Object tag);
	public void onThumbFail(String file, int failCode, Object tag);
}
