/*
 * Lists existing image, video and audio files known to the Android media store and appends a
 * FileInfo for each to the caller's list. getFileList runs the three queries in that order, and
 * each passes its type code (2 images, 3 video, 1 audio) to addFileInfo. addFileInfo reads each
 * row's data path, skips files that no longer exist, and fills in name, display size, date and
 * modification time. One instance is created lazily from the first Context passed in.
 */
package com.oblatix.fileupdate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.oblatix.fileupdate.entity.FileInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

public class MediaUtil {

	private static MediaUtil instance = null;
	private ContentResolver contentResolver = null;
	private MediaUtil(Context c){
		contentResolver = c.getContentResolver();
	}
	/**
	 * A Context passed after the first call is ignored.
	 */
	public static MediaUtil getInstance(Context context){
		if(instance == null)
			instance = new MediaUtil(context);
		return instance;
	}
	
	public void getFileList(List<FileInfo> fs){
		getImageList(fs);
		getVideoList(fs);
		getAudioList(fs);
	}

	public void getImageList(List<FileInfo> fs){
		if(contentResolver != null){
			// The projection order differs from the other queries, but columns are looked up by
			// name, so the order does not matter.
			String[] filedata =new String[]{MediaStore.MediaColumns._ID ,MediaStore.MediaColumns.DATA};
			// Images come in no set order; video is sorted by title and audio by title key.
			Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filedata, null, null, null);
			addFileInfo(cursor,fs,2);
			if(cursor!= null)
				cursor.close();
		}
	}
	
	public void getVideoList(List<FileInfo> fs){
		if(contentResolver != null){
			String[] filedata =new String[]{MediaStore.MediaColumns.DATA,MediaStore.MediaColumns._ID };
			Cursor cursor = contentResolver.query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filedata, null, null, MediaStore.Images.Media.TITLE);
			addFileInfo(cursor,fs,3);
			if(cursor!= null)
				cursor.close();
		}
	}
	public void getAudioList(List<FileInfo> fs){
		if(contentResolver != null){
			String[] filedata =new String[]{MediaStore.MediaColumns.DATA,MediaStore.MediaColumns._ID };
			Cursor cursor = contentResolver.query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filedata, null, null, MediaStore.Audio.Media.TITLE_KEY);
			addFileInfo(cursor,fs,1);
			if(cursor!= null)
				cursor.close();
		}
	}
	/**
	 * Entries are appended without checking for duplicates, so calling this twice lists each file
	 * twice.
	 */
	private void addFileInfo(Cursor cursor,List<FileInfo> fs,int type){
		if(cursor == null || cursor.getCount() == 0)
			return;
		String path = null;

		if (!cursor.moveToFirst())
			return;
		do {
			switch(type){
			case 2:
				path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				break;
			case 1:
				path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				break;
			case 3:
				path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				break;
			default :
				break;
			}
			// In a do-while, continue jumps to the moveToNext test, so a null path skips only that
			// row.
			if(path == null)
				continue;
			File file = new File(path);
			if(file.exists()){
				FileInfo fileInfo = new FileInfo();
				
				fileInfo.setPath(path);
				fileInfo.setType(type);
				
				fileInfo.setName(file.getName());
				fileInfo.setDisplaySize(CommonUtil.sizeToStringOneLeft(file.length()));
				// For example, "2020/01/05 09:30"; the full date and time format is used at import
				// time.
				fileInfo.setDisplayDate(CommonUtil.formatDate(new Date(file.lastModified()), "yyyy/MM/dd HH:mm"));
				fileInfo.setLastModify(file.lastModified());
				fs.add(fileInfo);
			}
		} while (cursor.moveToNext());
	}

}
