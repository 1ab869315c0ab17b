package com.videogo.add.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the code scanner, runs its preview, hands single preview frames to
 * the decoder, keeps it focused and works the torch. The framing rect is the square of the
 * screen inside which codes are read.
 */
public final class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 1080;
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Context context;
    /** The open camera, or null while closed. */
    public OpenCamera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;
    private int requestedCameraId = -1;
    private int requestedFramingRectWidth;
    private int requestedFramingRectHeight;
    private Point screenResolution;
    /** Preview size in the camera's own (sensor) orientation. */
    private Point cameraResolution;
    private boolean autoFocusing;
    private final Handler focusHandler = new Handler();
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            Handler handler = previewHandler;
            Point size = cameraResolution;
            if (handler != null && size != null) {
                handler.obtainMessage(previewMessage, size.x, size.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and shows its preview on the surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        OpenCamera theCamera = camera;
        if (theCamera == null) {
            theCamera = open(requestedCameraId);
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
        }
        configure(theCamera);
        theCamera.camera.setPreviewDisplay(holder);
        if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
            setManualFramingRect(requestedFramingRectWidth, requestedFramingRectHeight);
            requestedFramingRectWidth = 0;
            requestedFramingRectHeight = 0;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        OpenCamera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.camera.startPreview();
            previewing = true;
            startAutoFocus();
        }
    }

    public synchronized void stopPreview() {
        stopAutoFocus();
        if (camera != null && previewing) {
            camera.camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Switches the torch, where the camera has one.
     */
    public synchronized void setTorch(boolean newSetting) {
        OpenCamera theCamera = camera;
        if (theCamera == null) {
            return;
        }
        Camera.Parameters parameters = theCamera.camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes == null || !modes.contains(mode) || mode.equals(parameters.getFlashMode())) {
            return;
        }
        boolean wasFocusing = autoFocusing;
        stopAutoFocus();
        parameters.setFlashMode(mode);
        theCamera.camera.setParameters(parameters);
        if (wasFocusing && previewing) {
            startAutoFocus();
        }
    }

    /**
     * Asks for the next preview frame; it arrives at handler as message (what, width, height,
     * data), with width and height in the camera's orientation.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        OpenCamera theCamera = camera;
        if (theCamera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            theCamera.camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The square (in screen pixels) inside which codes are read, centred on the screen.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            size = Math.min(size, Math.min(screen.x, screen.y));
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame as the camera delivers it (before
     * the display rotation).
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            Point preview = getUprightPreviewSize();
            Point screen = getScreenResolution();
            if (frame == null || preview == null || screen == null) {
                return null;
            }
            // Screen pixels to an upright frame's pixels.
            int left = frame.left * preview.x / screen.x;
            int right = frame.right * preview.x / screen.x;
            int top = frame.top * preview.y / screen.y;
            int bottom = frame.bottom * preview.y / screen.y;
            // Upright frame back to the camera's own orientation.
            int w = cameraResolution.x;
            int h = cameraResolution.y;
            int rotation = camera == null ? 0 : camera.rotation;
            Rect rect;
            if (rotation == 90) {
                rect = new Rect(top, h - right, bottom, h - left);
            } else if (rotation == 270) {
                rect = new Rect(w - bottom, left, w - top, right);
            } else if (rotation == 180) {
                rect = new Rect(w - right, h - bottom, w - left, h - top);
            } else {
                rect = new Rect(left, top, right, bottom);
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Chooses the camera to open (from the SCAN_CAMERA_ID extra); takes effect at the next open.
     */
    public synchronized void setManualCameraId(int cameraId) {
        requestedCameraId = cameraId;
    }

    /**
     * Sets the framing rect size in screen pixels, centred; before the camera opens it is kept
     * for the open.
     */
    public synchronized void setManualFramingRect(int width, int height) {
        if (camera == null) {
            requestedFramingRectWidth = width;
            requestedFramingRectHeight = height;
            return;
        }
        Point screen = getScreenResolution();
        width = Math.min(width, screen.x);
        height = Math.min(height, screen.y);
        int left = (screen.x - width) / 2;
        int top = (screen.y - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);
        framingRectInPreview = null;
    }

    /**
     * Cuts the framing rect out of a preview frame; the frame stays in the camera's orientation,
     * which QR codes are read in as well.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        Rect clipped = new Rect(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(width, rect.right), Math.min(height, rect.bottom));
        if (clipped.width() <= 0 || clipped.height() <= 0) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, clipped.left, clipped.top,
                clipped.width(), clipped.height(), false);
    }

    private Point getUprightPreviewSize() {
        if (cameraResolution == null) {
            return null;
        }
        int rotation = camera == null ? 0 : camera.rotation;
        if (rotation == 90 || rotation == 270) {
            return new Point(cameraResolution.y, cameraResolution.x);
        }
        return new Point(cameraResolution.x, cameraResolution.y);
    }

    private Point getScreenResolution() {
        if (screenResolution == null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        }
        return screenResolution;
    }

    private static OpenCamera open(int cameraId) {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        int index = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (index < 0 || index >= count) {
            index = 0;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    index = i;
                    break;
                }
            }
        }
        Camera.getCameraInfo(index, info);
        Camera opened = Camera.open(index);
        if (opened == null) {
            return null;
        }
        return new OpenCamera(index, opened, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private void configure(OpenCamera theCamera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(theCamera.index, info);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayRotation;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            default:
                displayRotation = 0;
                break;
        }
        int rotation;
        if (theCamera.front) {
            rotation = (360 - (info.orientation + displayRotation) % 360) % 360;
        } else {
            rotation = (info.orientation - displayRotation + 360) % 360;
        }
        theCamera.rotation = rotation;
        theCamera.camera.setDisplayOrientation(rotation);

        Camera.Parameters parameters = theCamera.camera.getParameters();
        Point screen = getScreenResolution();
        boolean swap = rotation == 90 || rotation == 270;
        Point wanted = swap ? new Point(screen.y, screen.x) : new Point(screen.x, screen.y);
        cameraResolution = findBestPreviewSize(parameters, wanted);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        theCamera.camera.setParameters(parameters);
        framingRectInPreview = null;
    }

    /**
     * The supported preview size whose aspect is closest to the screen's, preferring the larger
     * one among equals.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point wanted) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty()) {
            return new Point(current.width, current.height);
        }
        double wantedRatio = (double) wanted.x / wanted.y;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width * size.height < 480 * 320) {
                continue;
            }
            double diff = Math.abs((double) size.width / size.height - wantedRatio);
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best == null) {
            best = current;
        }
        return new Point(best.width, best.height);
    }

    private synchronized void startAutoFocus() {
        OpenCamera theCamera = camera;
        if (theCamera == null) {
            return;
        }
        String mode = theCamera.camera.getParameters().getFocusMode();
        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
            autoFocusing = true;
            requestAutoFocus();
        }
    }

    private synchronized void requestAutoFocus() {
        OpenCamera theCamera = camera;
        if (!autoFocusing || theCamera == null || !previewing) {
            return;
        }
        try {
            theCamera.camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            // A focus already running makes the driver throw; try again later.
            focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    private synchronized void stopAutoFocus() {
        focusHandler.removeCallbacks(focusTask);
        if (autoFocusing && camera != null) {
            try {
                camera.camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                // The camera may already be released by the driver.
            }
        }
        autoFocusing = false;
    }
}
