/*
 * Wraps a native face-detection object held by a long handle: construct, call init with a model
 * path, then call face_detection with an image byte buffer, size and threshold, which fills
 * outData and returns an int, then call release.
 */
package org.zendeza;

public class FaceSDK {
    public FaceSDK() {
        mNativeObj = nativeCreateObject();
    }

    public boolean init(String model_path) {
        return nativeInit(mNativeObj, model_path);
    }

    public int face_detection(byte[] bgrData, int w, int h, float threshold,  float[] outData) {
        return nativeFaceDetect(mNativeObj, bgrData, w, h, threshold, outData);
    }

    public void release() {
        nativeRelease(mNativeObj);
        // Zeroing marks the handle as freed.
        mNativeObj = 0;
    }
    private long mNativeObj = 0;

    private static native long nativeCreateObject();

    private static native boolean nativeInit(long nativeObj, String model_path);

    private static native int nativeFaceDetect(long nativeObj, byte[] bgrData, int w, int h, float threshold, float[] outData);

    private static native void nativeRelease(long nativeObj);
    static {
        // A load failure is only printed, so the class still loads.
        try {
            System.loadLibrary("face_detection");
        } catch (UnsatisfiedLinkError | Exception e) {
            e.printStackTrace();
        }
    }
}
