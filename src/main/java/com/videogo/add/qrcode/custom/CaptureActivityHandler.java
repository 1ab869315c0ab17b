/*
 * Drives the scan loop between the camera, the decode thread and the capture screen through a
 * three-state machine. Each frame request passes the decode thread's handler to the camera
 * manager. The decode handler answers with decode_succeeded or decode_failed. This class then
 * either hands the text to the screen or asks for another frame.
 */
package com.videogo.add.qrcode.custom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.videogo.add.R;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.add.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/**
 * Runs the scan loop on the main thread: asks the camera for a frame, lets the decode thread
 * read it, and hands a read code to the scanner screen. The screen stops it by setting
 * {@link #state} to DONE and sending R.id.quit to the decode thread.
 */
public final class CaptureActivityHandler extends Handler {

    public enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    public final DecodeThread decodeThread;
    public final CameraManager cameraManager;
    public State state;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity, decodeFormats, baseHints, characterSet);
        decodeThread.start();
        // SUCCESS is set first because restartPreviewAndDecode only requests a frame from that
        // state; without it the first frame would never be asked for.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // Once the state is DONE, late results from the decode thread and restart requests are
        // dropped, so nothing reaches a screen that is closing.
        if (state == State.DONE) {
            return;
        }
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // SUCCESS lets a later restart_preview message start the loop again; until then no
            // frame is requested.
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeHandler.BARCODE_BITMAP);
            Result result = (Result) message.obj;
            activity.handleDecode(result == null ? null : result.getText(), barcode);
        } else if (message.what == R.id.decode_failed) {
            // Nothing read: try the next frame.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.MSG_DECODE);
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // getHandler blocks until the decode thread's looper is running, so this first request
            // may wait briefly.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.MSG_DECODE);
            activity.clearViewfinderBitmap();
        }
    }
}
