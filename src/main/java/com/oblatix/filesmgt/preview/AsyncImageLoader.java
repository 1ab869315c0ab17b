/*
 * Decodes preview bitmaps from local files on the calling thread and keeps them in a
 * soft-reference cache keyed by each image's big-image path. loadDrawable checks the cache first
 * and decodes through loadImageFromSDCard on a miss. For videos it also resizes the ImageView to
 * fit the usable screen. init must run before any load, and the screen and status-bar sizes should
 * be set first, because sampling and fitting use them. cleanAllBitmap recycles the cached bitmaps,
 * drops the cache and makes later loads return at once until init runs again.
 */
package com.oblatix.filesmgt.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.videogo.filesmgt.Image;
import com.videogo.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	
	/**
	 * SoftReference lets the VM reclaim bitmaps under memory pressure; an entry cleared that way
	 * is decoded again on the next load.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = null;
	private Context mContext = null;
	private boolean mIsExitLoader = false;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int mStatusBarHeight = 0;

	public AsyncImageLoader() {
	}

	public void init(Context context) {
		mContext = context;
		mIsExitLoader = false;
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	public void setScreenWidthHeight(int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}
	
	public void setStatusBarHeight(int statusBarHeight) {
		mStatusBarHeight = statusBarHeight;
	}

	public void loadDrawable(Image imageItem, ImageView imageView) {
		if (mIsExitLoader) {
			return;
		}

		Bitmap drawable = null;
		String imagePath = imageItem.bigImagePath;
		// The key is bigImagePath even for videos, whose bitmap is decoded from the thumbnail
		// path.
		if (this.imageCache.containsKey(imagePath)) {
			if (imageView == null) {
				return;
			}

			SoftReference<Bitmap> softReference = this.imageCache
					.get(imagePath);
			drawable = softReference.get();
		}

		if (drawable == null) {
			if (!mIsExitLoader) {
				String returnImagePath = imageItem.bigImagePath;
				int type = imageItem.type;
				LogUtil.infoLog(TAG, "doInBackground getType:" + type);
				if (type == 1) {
					// 视频文件
					returnImagePath = imageItem.thumbnailPath;
				}

				LogUtil.infoLog(TAG, "doInBackground imagePath:" + returnImagePath
						+ ", type:" + type);
				drawable = loadImageFromSDCard(returnImagePath, type);
				if (this.imageCache != null) {
					this.imageCache
							.put(imagePath, new SoftReference<Bitmap>(drawable));
					LogUtil.infoLog(TAG,
							"doInBackground imageCache.size:"
									+ this.imageCache.size());
				}
				if (drawable != null && imageView != null) {
					if (type == 1) {
						int imageW = drawable.getWidth();
						int imageH = drawable.getHeight();

						// Fit-inside scale: on a 1080 x 1920 screen with a 60 px status bar, a 640
						// x 360 frame gets min(1.6875, 5.17) = 1.6875 and becomes 1080 x 607.
						float fw = (float) mScreenWidth / (float) imageW;
						float fh = (float) (mScreenHeight - mStatusBarHeight) / (float) imageH;

						float fScale = Math.min(fw, fh);

						int w = (int) (imageW * fScale);
						int h = (int) (imageH * fScale);

						LogUtil.infoLog(TAG, "onPostExecute w:" + w + ", h:" + h);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
								h);
						params.alignWithParent = true;
						params.addRule(RelativeLayout.CENTER_IN_PARENT);

						imageView.setLayoutParams(params);
					}
					imageView.setImageBitmap(drawable);
				}
			}
		} else {
			if (imageView != null) {
				if (imageItem.type == 1) {
					int imageW = drawable.getWidth();
					int imageH = drawable.getHeight();

					float fw = (float) mScreenWidth / (float) imageW;
					float fh = (float) (mScreenHeight - mStatusBarHeight) / (float) imageH;

					float fScale = Math.min(fw, fh);

					int w = (int) (imageW * fScale);
					int h = (int) (imageH * fScale);

					LogUtil.infoLog(TAG, "loadDrawable w:" + w + ", h:" + h);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
							h);
					params.alignWithParent = true;
					params.addRule(RelativeLayout.CENTER_IN_PARENT);

					imageView.setLayoutParams(params);
				}
				imageView.setImageBitmap(drawable);
			}
		}
	}

	/**
	 * Bitmaps still cached are recycled here, so no ImageView may keep drawing one of them
	 * afterwards.
	 */
	public void cleanAllBitmap() {
		mIsExitLoader = true;
		if (this.imageCache != null) {
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> it = this.imageCache.entrySet()
					.iterator();
			if (it != null) {
				while (it.hasNext()) {
					Bitmap icon = it.next().getValue().get();
					if (icon != null && !icon.isRecycled()) {
						icon.recycle();
					}
				}
			}
			this.imageCache.clear();
			this.imageCache = null;
		}
	}

	private Bitmap loadImageFromSDCard(String imagepath, int type) {
		if (imagepath == null) {
			if (null != mContext) {
				return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my_cover620);
			}
			return null;
		}

		Bitmap btmpData = null;
		try {
			BitmapFactory.Options bitOpt = new BitmapFactory.Options();
			// The first pass reads only the dimensions into outWidth and outHeight, without
			// allocating pixels.
			bitOpt.inJustDecodeBounds = true;
			btmpData = BitmapFactory.decodeFile(imagepath, bitOpt);
			BitmapFactory.Options sampleOpt = new BitmapFactory.Options();

			// 按第一次解码得到的尺寸计算采样率
			int nInSample = 1;
			if (mScreenWidth > 0 && (mScreenHeight - mStatusBarHeight > 0) && bitOpt.outWidth > 0
					&& bitOpt.outHeight > 0) {
				// Integer ratio of image to usable screen, plus 1 for pictures: a 4000 x 3000
				// picture on 1080 x 1860 gives min(3, 1) + 1 = 2, while a video frame smaller than
				// the screen gives 0, which BitmapFactory treats as 1.
				nInSample = Math.min(bitOpt.outWidth / mScreenWidth,
						bitOpt.outHeight / (mScreenHeight - mStatusBarHeight));
				if (type == 1) {
					nInSample += 0;
				} else {
					nInSample += 1;
				}
			} else {
				// Without known screen sizes, videos decode at full size and pictures at one third
				// of each side.
				if (type == 1) {
					nInSample = 1;
				} else {
					nInSample = 3;
				}
			}
			sampleOpt.inSampleSize = nInSample;
			btmpData = BitmapFactory.decodeFile(imagepath, sampleOpt);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (btmpData == null && null != mContext) {
				btmpData = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.my_cover620);
			}
		}
		return btmpData;
	}

}
