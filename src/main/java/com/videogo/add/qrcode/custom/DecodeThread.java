/*
 * Builds the decode hints once, then runs a looper whose handler decodes frames. A latch makes
 * callers of getHandler wait until run has created that handler.
 */
package com.videogo.add.qrcode.custom;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.add.qrcode.main.DecodeFormatManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, with its own looper; frames are sent to
 * {@link #getHandler()}.
 */
public final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                        Map<DecodeHintType, ?> baseHints, String characterSet) {
        super("qrcode-decode");
        this.activity = activity;
        // This is a separate EnumMap, so later puts never touch the caller's base hints.
        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // Null and empty formats both fall back to QR, all one-dimensional and Data Matrix
        // formats.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // Device codes are QR codes; product and industrial codes are read too.
            EnumSet<BarcodeFormat> formats = EnumSet.copyOf(DecodeFormatManager.QR_CODE_FORMATS);
            formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
            decodeFormats = formats;
        }
        // Always set, so it replaces any POSSIBLE_FORMATS entry from the base hints; a non-null
        // characterSet likewise replaces theirs.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * The decode handler, once the thread has started its looper.
     */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // On interrupt the flag is restored and the field is returned as it is, which may
            // still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counted down only after the handler exists, so a waiter that was not interrupted sees it
        // set; Looper.loop then blocks until quit.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
