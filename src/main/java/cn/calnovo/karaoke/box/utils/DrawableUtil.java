package cn.calnovo.karaoke.box.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable resizing.
 */
public final class DrawableUtil {
    private DrawableUtil() {
    }

    /**
     * A bitmap copy of the drawable at scale times its intrinsic size, or the drawable itself when
     * it has no intrinsic size.
     */
    public static Drawable scale(Drawable drawable, Resources resources, float scale) {
        int width = Math.round(drawable.getIntrinsicWidth() * scale);
        int height = Math.round(drawable.getIntrinsicHeight() * scale);
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable(resources).mutate() : drawable;
        copy.setBounds(0, 0, width, height);
        copy.draw(canvas);
        BitmapDrawable result = new BitmapDrawable(resources, bitmap);
        result.setBounds(0, 0, width, height);
        return result;
    }
}
