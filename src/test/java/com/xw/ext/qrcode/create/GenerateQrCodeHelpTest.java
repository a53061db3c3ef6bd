package com.xw.ext.qrcode.create;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The QR codes shown for payments and reservations read back as the text they were made from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateQrCodeHelpTest {

    private static String read(Bitmap bitmap, int margin) throws Exception {
        // a reader needs light space around the code, so the code is drawn on a larger white square
        Bitmap framed = Bitmap.createBitmap(bitmap.getWidth() + 2 * margin, bitmap.getHeight() + 2 * margin,
                Bitmap.Config.ARGB_8888);
        framed.eraseColor(Color.WHITE);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        framed.setPixels(pixels, 0, bitmap.getWidth(), margin, margin, bitmap.getWidth(), bitmap.getHeight());
        int[] all = new int[framed.getWidth() * framed.getHeight()];
        framed.getPixels(all, 0, framed.getWidth(), 0, 0, framed.getWidth(), framed.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(framed.getWidth(), framed.getHeight(), all)))).getText();
    }

    @Test
    public void codeReadsBackAsItsText() throws Exception {
        String url = "http://pay.test/order?id=20190001&amount=9900";
        assertEquals(url, read(GenerateQrCodeHelp.getInstance().generateQRImage(url, false), 0));
    }

    @Test
    public void codeWithoutBorderStillReads() throws Exception {
        Bitmap bitmap = GenerateQrCodeHelp.getInstance().generateQRImage("预约码:A1B2C3", true, Color.WHITE);
        // no white border: the modules reach the edges
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
        assertEquals("预约码:A1B2C3", read(bitmap, 40));
    }
}
