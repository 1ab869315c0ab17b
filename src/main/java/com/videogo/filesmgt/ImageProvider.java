/*
 * Serves one SQLite table of local pictures and recordings through a content provider, routing the
 * images, images/<id> and folders URIs with a UriMatcher. When the database is first created, the
 * helper scans the picture directory given by LocalInfo. It keeps eight-digit numeric day folders
 * and registers the files in their thumbnails subfolders, deleting orphaned or empty files and
 * empty folders along the way. Query registers its cursor for notifications on the queried URI,
 * and insert, delete and update call notifyChange after writing. setFolderInfo derives the folder
 * columns from the file path, both during the scan and on insert.
 */
package com.videogo.filesmgt;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageProvider extends ContentProvider {	
	// used for the UriMatcher
	private static final int IMAGE = 1;
	private static final int IMAGE_ID = 2;
	private static final int FOLDER = 3;
	private static final UriMatcher URI_MATCHER;
	static {
		// URIs that match nothing yield NO_MATCH, and each method then throws
		// IllegalArgumentException.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(Image.AUTHORITY, "images", IMAGE);
		// The # pattern matches only numeric segments, so the IMAGE_ID branches can read the id
		// from path segment 1.
		URI_MATCHER.addURI(Image.AUTHORITY, "images/#", IMAGE_ID);
		URI_MATCHER.addURI(Image.AUTHORITY, "folders", FOLDER);
	}

	/**
	 * Created in onCreate; every query and write method opens the database through it.
	 */
	private DatabaseHelper dbHelper;
    private static Context context = null;
	
	private static final String DATABASE_NAME         = "image.db";
    /**
     * Changing this number runs onUpgrade, which drops the table and rebuilds it from a fresh disk
     * scan.
     */
    private static final int    DATABASE_VERSION      = 3;
    private static final String IMAGE_TABLE_NAME      = "images";	
    
    /**
     * Maps each exposed column to itself; with a null projection, the query builder selects every
     * mapped column.
     */
    private static HashMap<String, String> imageProjectionMap;
    static {
    	imageProjectionMap = new HashMap<String, String>();
    	imageProjectionMap.put(Image.ImageColumns._ID, Image.ImageColumns._ID);
    	imageProjectionMap.put(Image.ImageColumns.CAMERA_ID, Image.ImageColumns.CAMERA_ID);
    	imageProjectionMap.put(Image.ImageColumns.DEVICE_ID, Image.ImageColumns.DEVICE_ID);
    	imageProjectionMap.put(Image.ImageColumns.OSD_TIME, Image.ImageColumns.OSD_TIME);
    	imageProjectionMap.put(Image.ImageColumns.CREATED_TIME, Image.ImageColumns.CREATED_TIME);
    	imageProjectionMap.put(Image.ImageColumns.TYPE, Image.ImageColumns.TYPE);
    	imageProjectionMap.put(Image.ImageColumns.FILE_PATH, Image.ImageColumns.FILE_PATH);
    	imageProjectionMap.put(Image.ImageColumns.THUMBNAIL_PATH, Image.ImageColumns.THUMBNAIL_PATH);
    	imageProjectionMap.put(Image.ImageColumns.RECORD_PIC_PATH, Image.ImageColumns.RECORD_PIC_PATH);
    	imageProjectionMap.put(Image.ImageColumns.USER, Image.ImageColumns.USER);
    	imageProjectionMap.put(Image.ImageColumns.FOLDER_ID, Image.ImageColumns.FOLDER_ID);
    	imageProjectionMap.put(Image.ImageColumns.FOLDER_NAME, Image.ImageColumns.FOLDER_NAME);
    	imageProjectionMap.put(Image.ImageColumns.DOWNLOAD_COMPLETE, Image.ImageColumns.DOWNLOAD_COMPLETE);
    	imageProjectionMap.put(Image.ImageColumns.CHANNEL_NO, Image.ImageColumns.CHANNEL_NO);
    	imageProjectionMap.put(Image.ImageColumns.CLOUD_FILE_ID, Image.ImageColumns.CLOUD_FILE_ID);
    }
    
    /**
     * Exposes only the two folder columns; combined with distinct in query, this returns one row
     * per folder id and name pair.
     */
    private static HashMap<String, String> folderProjectionMap;
    static {
    	folderProjectionMap = new HashMap<String, String>();
    	folderProjectionMap.put(Image.ImageColumns.FOLDER_ID, Image.ImageColumns.FOLDER_ID);
    	folderProjectionMap.put(Image.ImageColumns.FOLDER_NAME, Image.ImageColumns.FOLDER_NAME);
    }
    
    static class DatabaseHelper extends SQLiteOpenHelper {
    	DatabaseHelper(Context context) {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        	ImageProvider.context = context;
        }

        @Override
		public void onCreate(SQLiteDatabase db) {
        	// FILE_PATH and THUMBNAIL_PATH are UNIQUE, so inserting an already registered path
        	// makes db.insert return -1 instead of adding a duplicate row.
        	db.execSQL("CREATE TABLE " + IMAGE_TABLE_NAME + " (" + Image.ImageColumns._ID
                    + " INTEGER PRIMARY KEY," + Image.ImageColumns.CAMERA_ID + " TEXT,"
                	+ Image.ImageColumns.DEVICE_ID + " TEXT," + Image.ImageColumns.OSD_TIME + " INTEGER,"
                    + Image.ImageColumns.CREATED_TIME + " INTEGER," + Image.ImageColumns.TYPE + " INTEGER,"
                    + Image.ImageColumns.FILE_PATH + " TEXT UNIQUE," + Image.ImageColumns.THUMBNAIL_PATH + " TEXT UNIQUE,"
                    + Image.ImageColumns.RECORD_PIC_PATH + " TEXT," + Image.ImageColumns.USER + " TEXT," + Image.ImageColumns.FOLDER_ID + " TEXT,"
                    + Image.ImageColumns.FOLDER_NAME + " TEXT," + Image.ImageColumns.DOWNLOAD_COMPLETE + " INTEGER,"
                    + Image.ImageColumns.CHANNEL_NO + " INTEGER," + Image.ImageColumns.CLOUD_FILE_ID + " TEXT" + ");");
        	// Composite index on folder id and then OSD time, for lookups that filter by folder
        	// and order by time.
        	db.execSQL("CREATE INDEX IF NOT EXISTS " + "image_folder_index" + " ON " + 
        			   IMAGE_TABLE_NAME  + "(" + Image.ImageColumns.FOLDER_ID + ", " + Image.ImageColumns.OSD_TIME + ")");
        	List<String> tmpImageDirList = new ArrayList<String>();
			// 查看图片文件夹内是否有图片视频等文件
			LocalInfo.getInstance();
            String srcImagePath = LocalInfo.getPicturePath();
            
            LogUtil.infoLog("ImageProvider", "sdcardPicturePath:" + srcImagePath);
            // Without a picture path, the table is created empty and no scan runs.
            if (srcImagePath == null) {
                return;
            }
            File srcImageFolder = new File(srcImagePath);
            if (srcImageFolder.exists()) {
                File[] files = srcImageFolder.listFiles();
                if (files != null) {
                    for (int i = 0, len = files.length; i < len; i++) {
                        if (files[i] != null && files[i].isDirectory()) {
                            String fileName = files[i].getName();
                            // A subdirectory is kept only if its name is eight characters that
                            // Utils.isNumeric accepts, for example 12345678. Any other
                            // subdirectory is passed to File.delete, which succeeds only on an
                            // empty directory.
                            if (fileName.length() == 8 && Utils.isNumeric(fileName) && srcImageFolder.listFiles().length > 0) {
                                tmpImageDirList.add(fileName);
                            } else {
                                boolean ret = files[i].delete();
                                LogUtil.infoLog("ImageProvider", "loadImageItemList delete empty Directory:" + fileName + ", ret:" + ret);
                            }
                        }
                    }
                }
            }

            // 循环读取每天文件夹目录
            int nCount = tmpImageDirList.size();
            for (int i = 0; i < nCount; i++) {
                String path = srcImagePath + "/" + tmpImageDirList.get(i);
                LogUtil.infoLog("ImageProvider", "loadImageItemList path:" + path);
                // 取每个文件夹的图片文件列表
                File folder = new File(path);
                if (folder.exists()) {
                    File[] files = folder.listFiles();
                    if (files != null) {
                        int filesLen = files.length;
                        LogUtil.infoLog("ImageProvider", "loadImageItemList files.length:" + filesLen);
                        if (filesLen > 0) {
                            int nFilesCount = 0;
                            // Walks the entries from last to first. Only a non-empty directory
                            // named thumbnails, in any case, is handed to insertImagesFromDir.
                            for (int j = filesLen - 1; j >= 0; j--) {
                                // 只处理非空的缩略图目录
                                if (files[j].isDirectory() && files[j].getName().equalsIgnoreCase("thumbnails")
                                        && files[j].listFiles().length > 0) {
                                    String thumbnailsFolderPath = files[j].getAbsolutePath();
                                    if (thumbnailsFolderPath == null)
                                        continue;
                                    // Holds the insert count of the thumbnails directory handled
                                    // last; the day folder is deleted below only when this count
                                    // is zero.
                                    nFilesCount = insertImagesFromDir(db, new File(thumbnailsFolderPath));
                                }
                            }
                            // 无图片的空文件夹可删除
                            if (nFilesCount == 0) {
                                boolean ret = folder.delete();
                                LogUtil.infoLog("ImageProvider", "delete list empty path:" + path + " " + ret);
                            }
                        } else {
                            // 无图片的空文件夹可删除
                            boolean ret = folder.delete();
                            LogUtil.infoLog("ImageProvider", "delete list empty path:" + path + " " + ret);
                        }
                    }
                }
            }
        }
        /**
         * Registers each .jpg or .jpeg thumbnail whose full-size file exists and is large enough,
         * and returns the number of rows actually inserted. The full-size path is the thumbnail
         * path with the /thumbnails/ segment removed. A .jpeg thumbnail is a video whose file ends
         * in .mp4; for example .../12345678/thumbnails/a_1.jpeg gives type 1 and
         * .../12345678/a_1.mp4. A .jpg thumbnail is a picture with the same file name.
         */
        private static int insertImagesFromDir(SQLiteDatabase db, File folder) {
        	int nFilesCount = 0;
        	File[] files = folder.listFiles();
            for (File file : files) {
                String bigImagePath = null;
                long firstOsdTime = 0;
                final String path = file.getAbsolutePath().trim();
                final int offset = path.lastIndexOf(".");
                int type = -1;
                String fileType = "";
                // Names without a dot are skipped; the extracted suffix keeps its dot, for example
                // .jpeg.
                if (offset == -1)
                    continue;
                else
                    fileType = path.substring(offset, path.length());
                fileType = fileType.trim();
                if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg")) {
                    // Only the exact lowercase .jpeg is treated as a video. Any .jpg, and .JPEG,
                    // fall to the picture branch and keep their own extension.
                    if (fileType.equals(".jpeg")) {
                        // 0:图片
                        // 1:视频
                        bigImagePath = path.replace("/thumbnails/", "/");
                        bigImagePath = bigImagePath.replace(".jpeg", ".mp4");
                        type = 1;
                    } else {
                        bigImagePath = path.replace("/thumbnails/", "/");
                        type = 0;
                    }
                } else {
                    continue;
                }

                String defaultName = "";
                // Takes the base name without directory or extension; for example
                // /x/thumbnails/abc_123.jpg gives abc_123.
                int nF = path.lastIndexOf("/");
                if (nF == -1)
                    nF = 0;
                nF += 1;
                defaultName = path.substring(nF, path.length());
                defaultName = defaultName.substring(0, defaultName.lastIndexOf(".")).trim();
                File tempBigImage = new File(bigImagePath);
                File tempThumbnailImage = new File(path);

                // 视频需大于1024字节, 图片和缩略图需非空
                if (tempBigImage.exists()) {
                    // A pair is kept only if the full-size file is over 1024 bytes for a video, or
                    // non-empty for a picture, and the thumbnail is non-empty. Otherwise both
                    // files are deleted and the entry is skipped.
                    if (!((type == 1?(tempBigImage.length() > 1024) :(tempBigImage.length() > 0)) && tempThumbnailImage.exists()
                                && tempThumbnailImage.length() > 0)) {
                        boolean ret;
                        if (tempBigImage.exists()) {
                            ret = tempBigImage.delete();
                            LogUtil.infoLog("ImageProvider", "delete tempBigImage:" + defaultName + ", ret:" + ret);
                        }
                        if (tempThumbnailImage.exists()) {
                            ret = tempThumbnailImage.delete();
                            LogUtil.infoLog("ImageProvider", "delete tempThumbnailImage:" + defaultName + ", ret:" + ret);
                        }
                        continue;
                    }
                } else {
                    // 视频或图片不存在，缩略图也删除
                    if (tempThumbnailImage.exists()) {
                        boolean ret = tempThumbnailImage.delete();
                        LogUtil.infoLog("ImageProvider", "delete tempThumbnailImage:" + defaultName + ", ret:" + ret);
                    }
                    continue;
                }
                try {
                    ContentValues values = new ContentValues();
                    // The device id is the nine characters after the last underscore, kept only if
                    // Utils.isNumeric accepts them. For A_123456789XYZ it is 123456789; a shorter
                    // tail leaves it empty.
                    int lastIndex = defaultName.lastIndexOf("_");
                    String deviceID = "";
                    if (lastIndex != -1 && lastIndex + 10 <= defaultName.length()) {
                        deviceID = defaultName.substring(lastIndex + 1, lastIndex + 10);
                        if (!Utils.isNumeric(deviceID)) {
                            deviceID = "";
                        }
                    }
                    values.put(Image.ImageColumns.DEVICE_ID, deviceID);
                    // The OSD time comes from the text before the first underscore, converted by
                    // DateTimeUtil only when that text is exactly 17 characters; otherwise it
                    // stays 0.
                    int firstIndex = defaultName.indexOf("_");
                    if (firstIndex != -1) {
                        String firstTime = defaultName.substring(0, firstIndex);
                        if (firstTime.length() == 17) {
                            firstOsdTime = DateTimeUtil.toTimeMillis(firstTime);
                        }
                    }
                    values.put(Image.ImageColumns.OSD_TIME, firstOsdTime);
                    // The created time is the thumbnail's last-modified time, and the user is
                    // stored as empty text.
                    values.put(Image.ImageColumns.CREATED_TIME, tempThumbnailImage.lastModified());
                    values.put(Image.ImageColumns.TYPE, type);
                    values.put(Image.ImageColumns.FILE_PATH, bigImagePath);
                    values.put(Image.ImageColumns.THUMBNAIL_PATH, path);
                    values.put(Image.ImageColumns.USER, "");
                    setFolderInfo(bigImagePath, values);

                    // Only a positive row id counts, so a path rejected by a UNIQUE column adds
                    // nothing to the total.
                    if (db.insert(IMAGE_TABLE_NAME, Image.ImageColumns.FILE_PATH, values) > 0) {
                        nFilesCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        	return nFilesCount;
        }

        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	LogUtil.warnLog("ImageProvider", "Upgrading database from version " + oldVersion + " to "
            		+ newVersion + ", which will destroy all old data");
        	db.execSQL("DROP TABLE IF EXISTS " + IMAGE_TABLE_NAME);
        	onCreate(db);
        }
    }
    
    @Override
    public boolean onCreate() {
    	dbHelper = new DatabaseHelper(getContext());
        return true;
    }
  
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int matchCode = URI_MATCHER.match(uri);
		switch (matchCode) {
		case FOLDER:
			qb.setTables(IMAGE_TABLE_NAME);
			qb.setProjectionMap(folderProjectionMap);
			qb.setDistinct(true);
			break;
		case IMAGE:
			qb.setTables(IMAGE_TABLE_NAME);
			qb.setProjectionMap(imageProjectionMap);
			break;
		case IMAGE_ID:
			qb.setTables(IMAGE_TABLE_NAME);
			qb.setProjectionMap(imageProjectionMap);
            qb.appendWhere(Image.ImageColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
    
        SQLiteDatabase db = dbHelper.getReadableDatabase();    
        Cursor c = null;
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        
        // Lets notifyChange calls from the write methods on this URI reach the cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    @Override
    public String getType(Uri uri) {
    	String type = "";
		int matchCode = URI_MATCHER.match(uri);
		switch (matchCode) {
		case FOLDER:
		case IMAGE:
			type = "vnd.android.cursor.dir/vnd.videogo.image";
			break;
		case IMAGE_ID:
			type = "vnd.android.cursor.item/vnd.videogo.image";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
		if (URI_MATCHER.match(uri) != IMAGE) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            throw new IllegalArgumentException("Failed to insert null " + uri);
        }

        // Make sure all created_time and osd_time values are filled in
        Long now = Long.valueOf(System.currentTimeMillis());
        if (values.containsKey(Image.ImageColumns.OSD_TIME) == false) {
            values.put(Image.ImageColumns.OSD_TIME, now);
        }
        if (values.containsKey(Image.ImageColumns.CREATED_TIME) == false) {
            values.put(Image.ImageColumns.CREATED_TIME, now);
        }

        String filePathStr = values.getAsString(Image.ImageColumns.FILE_PATH);
        // Folder columns are derived from the path only if the file exists at insert time;
        // otherwise any folder values the caller supplied are stored as given.
        setFolderInfo(filePathStr, values);
        // FILE_PATH is named as the null column hack. A constraint violation or other failure
        // returns -1 and leads to the SQLException below.
        final long row = db.insert(IMAGE_TABLE_NAME, Image.ImageColumns.FILE_PATH, values);
        if (row > 0) {
            // Observers are notified with the new row's images/<id> URI, which is also the return
            // value.
            Uri noteUri = ContentUris.withAppendedId(Image.ImageColumns.IMAGES_URI, row);
            ContentResolver resolver = getContext().getContentResolver();
            resolver.notifyChange(noteUri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }
    
    /**
     * The folder id is the String hash of the lowercased parent path, so paths that differ only in
     * case share one id. For /a/B/x.mp4 the id is the hash of /a/b and the name is B. A path with
     * no parent is grouped under the root separator.
     */
    private static void setFolderInfo(String filaPathStr, ContentValues values) {
        if (filaPathStr == null || values == null)
            return;
        File file = new File(filaPathStr);
        if (file.exists()) {
            File parent = file.getParentFile();
            if(parent == null){
                parent = new File(File.separator);
            }
            String parentPathStr = parent.toString().toLowerCase();
            String parentName = parent.getName();
            int parentHash = parentPathStr.hashCode();
            values.put(Image.ImageColumns.FOLDER_ID, Integer.valueOf(parentHash));
            values.put(Image.ImageColumns.FOLDER_NAME, parentName);
        }
    }
  
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        
		int matchCode = URI_MATCHER.match(uri);
		switch (matchCode) {
		case IMAGE:
			count = db.delete(IMAGE_TABLE_NAME, where, whereArgs);
			break;
		case IMAGE_ID:
			String image_id = uri.getPathSegments().get(1);
       		count = db.delete(IMAGE_TABLE_NAME, Image.ImageColumns._ID + "=" + image_id
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
        
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        return count;
    }
  
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        
		int matchCode = URI_MATCHER.match(uri);
		switch (matchCode) {
		case IMAGE:
			count = db.update(IMAGE_TABLE_NAME, values, where, whereArgs);
			break;
		case IMAGE_ID:
			String image_id = uri.getPathSegments().get(1);
			count = db.update(IMAGE_TABLE_NAME, values, Image.ImageColumns._ID + "=" + image_id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
	        break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
        
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        return count;
    }
}
