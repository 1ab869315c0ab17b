/*
 * Holds one gallery item's type, name, thumbnail path, full-size path and day text, and passes it
 * between processes as a Parcelable. The parcel constructor reads fields in the same order that
 * writeToParcel writes them. The nested column class supplies the content URIs and column names
 * that ImageProvider uses for its SQLite table.
 */
package com.videogo.filesmgt;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

/**
 * Image item, with the columns of ImageProvider
 */

public class Image implements Parcelable {
	/**
	 * Content authority shared by the provider's URI matcher; both column URIs below are built
	 * from it.
	 */
	public static final String AUTHORITY = "com.homeldlc"+".filesmgt"+".provider.Image";
	public int type; // 类型
	public String name;
	public String thumbnailPath; // 缩略图路径
	public String bigImagePath; // 大图路径
	public String day;
	public boolean selected; // 是否选中
	
	/**
	 * Every string starts as empty text rather than null, and the item starts selected.
	 */
	public Image() {
		this.type = 0;
		this.name = "";
		this.thumbnailPath = "";
		this.bigImagePath = "";
		this.day = "";
		this.selected = true;
	}
	
	/**
	 * Reads one int and then four strings, in exactly the order writeToParcel writes them;
	 * changing either side alone shifts every field. The selected flag is not parcelled, so a
	 * restored item is always selected.
	 */
	private Image(Parcel in) {
		this.selected = true;
		type = in.readInt();
		name = in.readString();
		thumbnailPath = in.readString();
		bigImagePath = in.readString();
		day = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(thumbnailPath);
		dest.writeString(bigImagePath);
		dest.writeString(day);
	}
	
	/**
	 * Creator required by Parcelable; newArray returns an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<Image> CREATOR 
		= new Parcelable.Creator<Image>() {
	    public Image createFromParcel(Parcel in) {
	        return new Image(in);
	    }
	
	    public Image[] newArray(int size) {
	        return new Image[size];
	    }
	};

	@Override
	public String toString() {
		return String.format("Image{mType=%d,mName=%s,mThumbnailsPath=%s,mBigImagePath=%s,mDay=%s}", Integer.valueOf(type),
				name, thumbnailPath, bigImagePath, day);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * Image table
     */
    public static final class ImageColumns implements BaseColumns {
        public static final Uri IMAGES_URI = Uri.parse("content://" + AUTHORITY + "/images");
        public static final Uri FOLDERS_URI = Uri.parse("content://" + AUTHORITY + "/folders");
        
        /**
         * Column names of the images table; the provider fills FOLDER_ID and FOLDER_NAME from the
         * file's parent directory when that file exists.
         */
        public static final String CAMERA_ID = "cameraID";
        public static final String DEVICE_ID = "deviceID";
        public static final String OSD_TIME = "osdTime";
        public static final String CREATED_TIME = "createdTime";
        public static final String TYPE = "type";
        public static final String FILE_PATH = "filePath";	// 本地路径，视频的话这里是视频的路径
        public static final String THUMBNAIL_PATH = "thumbPath";
        public static final String RECORD_PIC_PATH = "recPicPath";	// 图片路径
        public static final String USER = "user";
        public static final String FOLDER_ID = "folderId";
        public static final String FOLDER_NAME = "folderName";
        public static final String DOWNLOAD_COMPLETE = "downloadComplete";
        public static final String CHANNEL_NO = "channelNo";
        public static final String CLOUD_FILE_ID = "cloudfileId";
    }
}
