/*
 * Greys a page by drawing it into an offscreen layer that is composited through a saturation-0
 * colour filter.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A page root that draws its whole content in grey (state 1) or in colour (state 0). */
public class BlackWhiteFrameLayout extends FrameLayout {
    private final Paint grayPaint = new Paint();
    private int state;

    public BlackWhiteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips draw() by default; clearing that flag lets the override below run.
        setWillNotDraw(false);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void setBlackWhite(int state) {
        // Only stores the state; any value other than 1 draws in colour, and the change shows at
        // the next redraw.
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        if (state != 1) {
            super.draw(canvas);
            return;
        }
        // Children draw into this layer, and restoring it blends the layer back through the grey
        // filter.
        int save = canvas.saveLayer(null, grayPaint);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
