/*
 * Saves, loads and renames JPEG images under the local root path, in one folder per device serial.
 * getFilePath builds every path as root/serial/MD5(picName).jpg, so all three operations agree on
 * where a given picture lives.
 */
package com.oblatix.realplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地文件存取
 */
public class PanoriamicManager {
    private String mRootPath;
    private static final String PANORAMIC_FILE_SUFFIX = ".jpg";
    public PanoriamicManager() {
        LocalInfo.getInstance();
        mRootPath = LocalInfo.getFilePath();
    }

    /**
     * 保持bitmap到文件
     *
     * @param bitmap
     * @param deviceCcode
     * @param picName
     */
    public void saveBitmap(Bitmap bitmap, String deviceCcode, String picName) {
        // mkdir creates only the last folder level, so the root must already exist. If it fails,
        // the later file creation throws IOException and the method returns without saving.
        File dirFile = new File(mRootPath + File.separator + deviceCcode);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        File file = new File(getFilePath(deviceCcode, picName));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Quality 100 is the top JPEG setting. The stream is open here, since a failed open
        // returns above.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // A failed flush or close is only logged, so the caller is never told whether the write
        // finished.
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * 根据设备编号和照片名，找到文件，转化为bitmap对象
     *
     * @param deviceSerial
     * @param picName
     * @return
     */
    public Bitmap getBitmap(String deviceSerial, String picName) {
        // Returns null when the file is missing, when decoding fails, or when an OutOfMemoryError
        // is caught during decoding.
        Bitmap bitmap = null;

        String path = getFilePath(deviceSerial, picName);

        File file = new File(path);
        try {
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (OutOfMemoryError e) {

        }


        return bitmap;
    }

    /**
     * 文件重命名
     *
     * @param deviceSerial
     * @param oldpicName
     * @param newPicName
     */
    public void renameBitmapFile(String deviceSerial, String oldpicName, String newPicName) {
        // Because names are hashed into paths, identical names would map to the same file, so
        // there is nothing to do.
        if (oldpicName.equals(newPicName)) {
            return;
        }

        String oldPath = getFilePath(deviceSerial, oldpicName);
        String newPath = getFilePath(deviceSerial, newPicName);
        File temp = new File(oldPath);
        File temp2 = new File(newPath);
        // The rename happens only when the source exists and the target does not, so an existing
        // picture is never overwritten. The result of renameTo is ignored.
        if (temp.exists() && !temp2.exists()) {
            temp.renameTo(new File(newPath));
        }
    }

    /**
     * 根据合并的string，获取生产的文件的绝对路径
     *
     * @param deviceSerial
     * @param picName
     * @return
     */
    public String getFilePath(String deviceSerial, String picName) {
        // Hashing the picture name gives a fixed-length file name whatever characters the name
        // contains. For example, root "/r" and serial "A1" give "/r/A1/" followed by the MD5
        // string and ".jpg".
        StringBuilder builder = new StringBuilder();
        builder.append(mRootPath)
                .append(File.separator)
                .append(deviceSerial)
                .append(File.separator)
                .append(MD5Util.getMD5String(picName))
                .append(PANORAMIC_FILE_SUFFIX);
        return builder.toString();
    }
}
