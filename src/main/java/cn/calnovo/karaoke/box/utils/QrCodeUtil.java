package cn.calnovo.karaoke.box.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (and other zxing formats) as bitmaps.
 */
public class QrCodeUtil {
    private static final QrCodeUtil INSTANCE = new QrCodeUtil();

    private QrCodeUtil() {
    }

    public static QrCodeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The code for content at width x height. Dark modules are black; light ones are white, or
     * show the background (stretched to the size) when one is given. A logo is drawn centred at a
     * fifth of the size. Returns null for empty content or when encoding fails.
     */
    public Bitmap generateQrCode(String content, BarcodeFormat format, Bitmap background, int width, int height, Bitmap logo) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            if (format == BarcodeFormat.QR_CODE) {
                hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
            }
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (Exception e) {
            return null;
        }
        int light = background != null ? Color.TRANSPARENT : Color.WHITE;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : light;
            }
        }
        Bitmap code = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (background == null && logo == null) {
            return code;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
        canvas.drawBitmap(code, 0, 0, null);
        if (logo != null) {
            int w = width / 5;
            int h = height / 5;
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            canvas.drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
        }
        return result;
    }
}
