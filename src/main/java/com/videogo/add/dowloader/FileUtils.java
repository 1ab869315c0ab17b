/*
 * Writes a Retrofit response body to a file in 1 KB chunks, reporting each chunk, completion or an
 * I/O error through a callback, and builds file paths in the app cache directory. A download takes
 * a File from getCacheFile and passes it with the response to saveResponse.
 */
package com.videogo.add.dowloader;

import android.content.Context;

import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FileUtils {

    public interface HttpCallBack {
        void onProgress();

        void onComplete();

        void onError();
    }

    /*向文件中写入内容*/
    public static void saveResponse(Response<ResponseBody> response, File storePath, HttpCallBack httpCallBack) {
        // Retrofit gives a null body for an unsuccessful response, so callers must pass a
        // successful one or this throws before any callback.
        InputStream is = response.body().byteStream();
        response.body().contentLength();
        FileOutputStream fos = null;
        int len = 0;
        try {
            fos = new FileOutputStream(storePath);

            //分段写入文件
            byte[] buf = new byte[1024];
            long sum = 0;
            // read returns -1 at the end; a 2500-byte body arrives as 1024, 1024 and 452 bytes, so
            // onProgress runs three times and gets no byte count.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                LogUtil.debugLog("vivi","当前进度:"+ sum);
                // 下载中
                httpCallBack.onProgress();
            }



            // Reached only after every byte has been written.
            httpCallBack.onComplete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On an error the file keeps whatever was written before it, and onComplete is not
            // called.
            httpCallBack.onError();
        } catch (IOException e) {
            e.printStackTrace();
            httpCallBack.onError();
        } finally {
            // Each stream closes in its own try so a failure closing the file does not skip
            // closing the input.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getCacheFile(Context context,String filename) {
        // Only builds the path, for example "guide.pdf" becomes the cache directory plus
        // "/guide.pdf"; the file is not created here.
        File file = new File(context.getCacheDir().getAbsolutePath()
                + "/"+filename);
        LogUtil.debugLog("FileUtils","FileUtils "+file.getAbsolutePath());
        return file;
    }

}
