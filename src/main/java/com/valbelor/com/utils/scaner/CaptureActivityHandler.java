package com.valbelor.com.utils.scaner;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.valbelor.com.ui.activity.ScanActivity;

/**
 * Runs the scan loop of ScanActivity on the main thread: starts the preview, takes one preview
 * frame at a time, has it decoded on a worker thread, asks for the next frame while nothing is
 * found, and gives the first decoded Result to activity.handleDecode.
 */
@SuppressWarnings("deprecation")
public final class CaptureActivityHandler extends Handler {

    static final int DECODE_SUCCEEDED = 1;
    static final int DECODE_FAILED = 2;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final ScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    /** A frame was asked for and not delivered yet (the one-shot callback). */
    private boolean frameRequested;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (state != State.PREVIEW || !frameRequested) {
                return;
            }
            frameRequested = false;
            CameraManager manager = CameraManager.get();
            Point resolution = manager.getCameraResolution();
            decodeThread.decode(data, resolution.x, resolution.y, manager.getFramingRectInPreview());
        }
    };

    public CaptureActivityHandler(ScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
            default:
                break;
        }
    }

    /** Stops the preview and the decode thread; no result is delivered afterwards. */
    public void quitSynchronously() {
        state = State.DONE;
        frameRequested = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            requestFrame();
        }
    }

    private void requestFrame() {
        state = State.PREVIEW;
        frameRequested = true;
        CameraManager.get().requestPreviewFrame(previewCallback);
    }
}
