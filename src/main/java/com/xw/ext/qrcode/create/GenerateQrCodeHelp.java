package com.xw.ext.qrcode.create;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Draws QR codes as bitmaps: black modules on the given background.
 */
public class GenerateQrCodeHelp {

    private static final int QR_SIZE = 500;
    // modules of quiet zone kept around the code unless the white border is dropped
    private static final int QUIET_ZONE = 1;

    private static GenerateQrCodeHelp instance = new GenerateQrCodeHelp();

    public static GenerateQrCodeHelp getInstance() {
        return instance;
    }

    private GenerateQrCodeHelp() {
    }

    public Bitmap generateQRImage(String content, boolean deleteWhite) {
        return generateQRImage(content, deleteWhite, Color.WHITE);
    }

    /**
     * The code for the content, QR_SIZE pixels wide; with deleteWhite the border around the
     * modules is cut off. Null when the content can't be encoded (empty or too long).
     */
    public Bitmap generateQRImage(String content, boolean deleteWhite, int backgroundColor) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, deleteWhite ? 0 : QUIET_ZONE);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            Timber.e(e, "GenerateQrCodeHelp::generateQRImage");
            return null;
        }
        if (deleteWhite) {
            // the writer centres the code in the requested size: keep only the modules' square
            int[] rect = matrix.getEnclosingRectangle();
            BitMatrix cut = new BitMatrix(rect[2], rect[3]);
            for (int y = 0; y < rect[3]; y++) {
                for (int x = 0; x < rect[2]; x++) {
                    if (matrix.get(x + rect[0], y + rect[1])) {
                        cut.set(x, y);
                    }
                }
            }
            matrix = cut;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
