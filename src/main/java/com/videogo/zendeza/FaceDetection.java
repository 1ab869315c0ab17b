/*
 * Counts the faces in a bitmap using a native face SDK held by one process-wide instance.
 * detectFaces shrinks large bitmaps and turns them into bytes. It then makes up to three attempts,
 * each one making sure VcaDcptHelper has its key set, loading the model through initFaceSdk, and
 * running detection. A -1 result releases the SDK and resets the helper, so the next attempt
 * redoes both steps. initFaceSdk and release share the hasInit and faceSdk state, and every
 * failure path returns 0.
 */
package com.videogo.zendeza;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.zendeza.FaceSDK;
import org.zendeza.R;

/**
 * 人脸检测
 *
 */
public class FaceDetection {
    private static final String TAG = "FaceDetection";

    /**
     * retry++ < MAX_RETRY lets retry values 0, 1 and 2 through, so detectFaces makes at most three
     * attempts.
     */
    private static final int MAX_RETRY = 3;

    private static FaceDetection instance = null;

    public static FaceDetection getInstance(Context context) {
        if (instance == null) {
            synchronized (FaceDetection.class) {
                if (instance == null) {
                    // Only the application context is stored, not the context the caller passed
                    // in.
                    instance = new FaceDetection(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private Context context;
    private FaceSDK faceSdk;
    private boolean hasInit = false;
    private float[] faceBuffer;

    private FaceDetection(Context context) {
        this.context = context;

        // This output array is reused by every face_detection call; detectFaces returns only the
        // count.
        faceBuffer = new float[400];
    }

    /**
     * 初始化人脸检测模型
     */
    private boolean initFaceSdk() {
        if (hasInit) {
            // Skips reloading once init has succeeded; release clears the flag, so the next call
            // copies the model again.
            return hasInit;
        }
        Log.d(TAG, "initFaceSDK");

        File cascadeDir = null;
        File cascadeFile = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            // The model ships as a raw resource, but FaceSDK.init takes a file path, so it is
            // first copied into app-private storage.
            cascadeDir = context.getDir("models", Context.MODE_PRIVATE);

            // load binary model
            byte[] buffer = new byte[4096];
            int bytesRead;
            is = context.getResources().openRawResource(R.raw.facedetection);
            cascadeFile = new File(cascadeDir, "face_detection.bin");
            os = new FileOutputStream(cascadeFile);
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            faceSdk = new FaceSDK();
            hasInit = faceSdk.init(cascadeFile.getAbsolutePath());
            Log.d(TAG, "LOADED hasInit:" + hasInit);
            // A failed init drops the SDK object, so faceSdk is null and hasInit is false.
            if (!hasInit) {
                release();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            // Without the native library, new FaceSDK() throws UnsatisfiedLinkError, an Error.
            e.printStackTrace();
            Log.e(TAG, "Failed to load models. Exception thrown: " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on success as well as on failure, so the copied model file and its directory
            // are removed once init has read them.
            if (cascadeFile != null) {
                cascadeFile.delete();
            }
            if (cascadeDir != null) {
                cascadeDir.delete();
            }
        }
        return hasInit;
    }

    /**
     * 人脸检测
     *
     * @param sourceBitmap 待检测图像
     * @return 检测到的人脸数
     */
    public final synchronized int detectFaces(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            return 0;
        }

        Bitmap previewBitmap = null;

        //压缩图像
        try {
            previewBitmap = sourceBitmap;
            final int maxWidth = 2000;
            final int maxHeight = 2000;
            // For a 4000x3000 bitmap the factor is min(2000/4000, 2000/3000) = 0.5; bitmaps within
            // 2000 on both sides are used as they are.
            if (sourceBitmap.getWidth() > maxWidth || sourceBitmap.getHeight() > maxHeight) {
                previewBitmap = BitmapUtils.scaleBitmap(sourceBitmap,
                        Math.min((float) maxWidth / sourceBitmap.getWidth(),
                                (float) maxHeight / sourceBitmap.getHeight()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return 0;
        }

        // -1 means no successful detection yet; it is also the value that face_detection returns
        // on failure.
        int numFaces = -1;
        int retry = 0;

        byte[] mbitmap = null;

        try {
            // 转为字节数据
            mbitmap = BitmapUtils.bitmapToBytes(previewBitmap);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return 0;
        }
        // 最多重试次数
        while (mbitmap != null && retry++ < MAX_RETRY && numFaces == -1) {
            // 1.解密
            if (!VcaDcptHelper.init()) {
                // continue still uses up an attempt, because retry++ sits in the loop condition.
                continue;
            }

            // 2.加载动态库
            if (!initFaceSdk()) {
                continue;
            }

            if (faceSdk == null) {
                continue;
            }

            // 3.人脸检测
            try {
                numFaces = faceSdk.face_detection(mbitmap,
                        previewBitmap.getWidth(),
                        previewBitmap.getHeight(),
                        0.3f,
                        faceBuffer);
                Log.d(TAG, retry + " getFaceNum:" + numFaces);
                // Both the SDK and the key state are cleared, so the next attempt starts again
                // from key setup.
                if (numFaces == -1) {
                    // 4.人脸检测失败,执行释放操作
                    release();
                    // 5.人脸检测失败后重置解密标志位
                    VcaDcptHelper.reset();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                Log.e(TAG, "Failed to face detection. Exception thrown: " + e);
                continue;
            }
        }

        // Both -1 and 0 become 0, so callers cannot tell a failure from an image with no faces.
        if (numFaces > 0) {
            return numFaces;
        } else {
            return 0;
        }
    }

    /**
     * 释放
     */
    private synchronized void release() {
        // Exceptions from the native release are logged, and faceSdk is set to null anyway.
        if (faceSdk != null) {
            try {
                faceSdk.release();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Failed to release. Exception thrown: " + e);
            }
            faceSdk = null;
        }
        hasInit = false;
    }


}
