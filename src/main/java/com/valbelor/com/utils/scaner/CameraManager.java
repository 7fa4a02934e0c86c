package com.valbelor.com.utils.scaner;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scan screen, shows its preview on a surface and hands single
 * preview frames (NV21) to a callback.
 * <p>
 * The screen is portrait and the camera frame is landscape: the preview is turned 90 degrees,
 * and the frame's x axis runs along the screen's height.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * Size of the scan area in camera pixels, set by the scan screen: FRAME_WIDTH along the
     * screen's width (the frame's y axis), FRAME_HEIGHT along the screen's height (the frame's
     * x axis). Zero or less means the whole frame.
     */
    public static int FRAME_WIDTH = -1;
    public static int FRAME_HEIGHT = -1;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera (if not open yet), shows its preview on the holder's surface and picks the
     * preview size closest to the screen.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No back camera");
        }
        try {
            opened.setPreviewDisplay(holder);
            configure(opened);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
    }

    /** Stops the preview and releases the camera. */
    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Asks for the next preview frame to go to the callback (once). */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The preview frame size: x = frame width, y = frame height (landscape). */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The scan area within a preview frame, centred: FRAME_HEIGHT wide and FRAME_WIDTH high
     * (see the fields), kept inside the frame.
     */
    public Rect getFramingRectInPreview() {
        int frameW = cameraResolution.x;
        int frameH = cameraResolution.y;
        int width = FRAME_HEIGHT > 0 ? Math.min(FRAME_HEIGHT, frameW) : frameW;
        int height = FRAME_WIDTH > 0 ? Math.min(FRAME_WIDTH, frameH) : frameH;
        int left = (frameW - width) / 2;
        int top = (frameH - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private void configure(Camera c) {
        Camera.Parameters parameters = c.getParameters();
        Camera.Size size = closestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        c.setParameters(parameters);
        c.setDisplayOrientation(90);
        Camera.Size actual = c.getParameters().getPreviewSize();
        cameraResolution = new Point(actual.width, actual.height);
    }

    /** The supported size nearest the screen seen in landscape. */
    private Camera.Size closestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            int diff = Math.abs(s.width - screenLong) + Math.abs(s.height - screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }
}
