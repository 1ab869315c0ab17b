/*
 * Decodes one preview frame per message on the decode thread's looper and reports back to the
 * capture handler. The camera manager turns each frame into a luminance source, which is binarized
 * and run through a reader set up once with the thread's hints. A hit is sent back with a
 * thumbnail. A miss is sent as decode_failed, so another frame gets requested.
 */
package com.videogo.add.qrcode.custom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.videogo.add.R;
import com.videogo.add.qrcode.CaptureActivity;

import java.util.Map;

/**
 * Runs on the decode thread: reads a code from each preview frame it is sent and tells the
 * capture handler whether one was found.
 */
final class DecodeHandler extends Handler {

    /** A preview frame to decode: arg1 width, arg2 height, obj the YUV data. */
    static final int MSG_DECODE = 1;

    /** Key of the frame's thumbnail in a decode_succeeded message's data. */
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    /**
     * Cleared on quit, so frames still queued behind the quit message are ignored.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == MSG_DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // With no camera manager no source is built, and the frame counts as failed.
        PlanarYUVLuminanceSource source = activity.cameraManager == null ? null
                : activity.cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // Nothing readable in this frame.
            } finally {
                // The reader is reset after every frame, hit or miss, so state from one frame does
                // not carry into the next.
                multiFormatReader.reset();
            }
        }

        // Read once into a local; if the capture handler is gone, the result is dropped.
        Handler handler = activity.captureHandler;
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The stride passed is the thumbnail width, so the pixel array is read row after row
            // with no gaps.
            int[] pixels = source.renderThumbnail();
            Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            bundle.putParcelable(BARCODE_BITMAP, thumbnail);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // A miss always reports decode_failed, which makes the capture handler ask the camera
            // for the next frame.
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
