/*
 * Decodes camera preview frames away from the main thread: start() creates a handler on this
 * thread's looper, decode() posts each frame to it, and decodeFrame() crops the frame to the given
 * area and runs the zxing reader on it. The outcome goes back as a message to resultHandler, which
 * CaptureActivityHandler uses to deliver the result or to ask for the next frame.
 */
package com.valbelor.com.utils.scaner;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Worker thread that decodes preview frames with zxing and sends the outcome to the
 * CaptureActivityHandler: DECODE_SUCCEEDED with the Result, or DECODE_FAILED.
 */
final class DecodeThread extends HandlerThread {

    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Handler decodeHandler;

    DecodeThread(Handler resultHandler) {
        super("DecodeThread");
        this.resultHandler = resultHandler;
    }

    @Override
    public synchronized void start() {
        super.start();
        // getLooper() waits until the started thread has its looper, so decodeHandler is set by
        // the time start() returns; decode() called before start() has no handler to post to.
        decodeHandler = new Handler(getLooper());
    }

    /** Decodes the area of an NV21 frame (width x height) on this thread. */
    void decode(final byte[] data, final int width, final int height, final Rect area) {
        // Frames queue on the single looper and are decoded one after another, so the shared
        // reader is never used by two frames at once.
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Result result = decodeFrame(data, width, height, area);
                Message message = result != null
                        ? Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result)
                        : Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED);
                message.sendToTarget();
            }
        });
    }

    private Result decodeFrame(byte[] data, int width, int height, Rect area) {
        // An NV21 frame begins with a width*height luma plane, e.g. 640x480 needs at least 307200
        // bytes; missing or shorter data is reported as a failed decode.
        if (data == null || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                area.left, area.top, area.width(), area.height(), false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return reader.decodeWithState(bitmap);
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the state decodeWithState keeps, so the next frame starts fresh whatever this
            // one's outcome was.
            reader.reset();
        }
    }
}
