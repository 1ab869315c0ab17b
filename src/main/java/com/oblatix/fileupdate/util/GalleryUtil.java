/*
 * Static helpers for gallery images: crop to a centred square, scale toward a target size, rotate,
 * make thumbnails, and read a file's name and its modification time as text.
 */
package com.oblatix.fileupdate.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import java.io.File;
import java.util.Calendar;

public class GalleryUtil {
	
	public static final String DATE_FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";

	public void traversalFloderForImage(String dir){
	}
	
	/**
	 * Creates a centered bitmap of the desired size.
	 * 
	 * @param bitmap original bitmap source
	 * @param width targeted width
	 * @param height targeted height
	 * @param options ThumbnailUtils options
	 */
	public static Bitmap createThumbnail(Bitmap bitmap,int width,int height,int options)
	{
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, options);
	}
	
	/**
	 * A null source gives null. The crop is the centred square whose side is the shorter edge; for
	 * example, 400x300 gives an x offset of (400-300)/2 = 50 and a 300x300 result.
	 */
	public static Bitmap getSquareBitmap(Bitmap srcBitmap) {
		Bitmap ret = null;
   	 	if(srcBitmap == null){
   	 		return ret;
   	 	}
   	 	int w = srcBitmap.getWidth();
   	 	int h = srcBitmap.getHeight();
   	 	if(w > h){
   	 		ret = Bitmap.createBitmap(srcBitmap, (srcBitmap.getWidth()-srcBitmap.getHeight())/2, 0,
   	 				srcBitmap.getHeight(), srcBitmap.getHeight());
   	 	}else{
   	 		ret = Bitmap.createBitmap(srcBitmap, 0, (srcBitmap.getHeight() -srcBitmap.getWidth())/2,
   	 				srcBitmap.getWidth(), srcBitmap.getWidth());
   	 	}
   	 	return ret;
   	}

	/** 将bitmap缩放到对应的宽高。可能会拉伸
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// The bitmap must not be null, and one of the same size as the target comes back
		// unchanged. Each branch keeps one target side and derives the other. For example, 400x200
		// into 200x200 gives ratios 2 > 1, so h = 200*200/400 = 100 and the result is 200x100. In
		// the same way, 100x50 into 200x200 gives h = 100*200/200 = 100 and the result is 200x100.
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		if(bmpWidth != width|| bmpHeight != height){
			int w = width; 
			int h = height;
			if(bmpWidth < width && bmpHeight < height){
				if((float)bmpWidth/width < (float)bmpHeight/height)
					w = (int) (bmpHeight*(float)width/height);
				else{
					h = (int)(bmpWidth*(float)height/width);
				}
			}else{
				if((float)bmpWidth/width > (float)bmpHeight/height)
					h = (int) (width*(float)bmpHeight/bmpWidth);
				else{
					w = (int)(height*(float)bmpWidth/bmpHeight);
				}
			}
			// 计算缩放比例
			float scaleWidth = ((float) w) / bmpWidth;
			float scaleHeight = ((float) h) / bmpHeight;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight,
					matrix, true);
		}
		return bitmap;
	}

	/**
	 * Returns the text after the last '/', so "/a/b.jpg" gives "b.jpg". A path without '/' comes
	 * back whole, because lastIndexOf returns -1.
	 */
	public static String getFileNameFromPath(String s) {
		String ret = null;
		if(s == null || s.length()==0){
			return ret;
		}
		ret = s.substring(s.lastIndexOf("/")+1);
		
		return ret;
	}

	
	/**
	 * Returns null when the path is empty or the file does not exist.
	 */
	public static String getFileTime(String path) {
		String ret = null;
		if(path == null || path.length()==0){
			return ret;
		}
		File f = new File(path);
		if(f.exists()){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(f.lastModified());
			ret = CommonUtil.formatDate(cal.getTime(),DATE_FORMAT_YYYYMMDD_HHMMSS);
		}
		return ret;
	}

	
	public static Bitmap rotateBmpImmediately(Bitmap bitmap, float degrees) {
		 // setRotate replaces the scale set just before it, so only the rotation applies.
		 Matrix m = new Matrix(); 
		 m.setScale(1f,1f); 
		 m.setRotate(degrees); 
		 bitmap = Bitmap.createBitmap(bitmap,0,0, 
				  			bitmap.getWidth(), 
				  			bitmap.getHeight(), 
				  			m,true);
		 
		 return bitmap;
	}
}
