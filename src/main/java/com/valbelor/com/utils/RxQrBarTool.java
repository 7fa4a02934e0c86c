/*
 * Turns an Android bitmap into a ZXing decode result. A photo whose longer side exceeds MAX_SIDE
 * is first scaled down. Its ARGB pixels are then copied into an array and decoded through a hybrid
 * binarizer by a MultiFormatReader limited to a fixed list of formats. Each call builds its own
 * reader and hints, so calls share no state.
 */
package com.valbelor.com.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class RxQrBarTool {

    /** Longer photo sides are scaled down to this before decoding. */
    private static final int MAX_SIDE = 1600;

    /**
     * Decodes a QR code or barcode in a picture; null when there is none.
     */
    public static Result decodeFromPhoto(Bitmap photo) {
        if (photo == null) {
            return null;
        }
        Bitmap bitmap = photo;
        int maxSide = Math.max(photo.getWidth(), photo.getHeight());
        if (maxSide > MAX_SIDE) {
            // One factor for both sides keeps the aspect ratio, e.g. 4000x3000 gives 0.4 and
            // becomes 1600x1200; Math.max(1, …) stops a very thin side from rounding to zero.
            float scale = (float) MAX_SIDE / maxSide;
            bitmap = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)),
                    Math.max(1, Math.round(photo.getHeight() * scale)), true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, row after row with stride width, the layout RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.ITF));

        MultiFormatReader reader = new MultiFormatReader();
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // Any ReaderException, such as no code found or a bad checksum, becomes null; reset
            // runs in both cases.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
