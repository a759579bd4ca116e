// Stand-in EPG song-list tile: a vertical RecyclerView with an optional divider that scales up the focused row.
package com.calnovo.epg.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MusicRecyclerView extends RecyclerView implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private Drawable divider;
    private int dividerHeight;
    private float xRatio = 1f;
    private float yRatio = 1f;
    private View scaledChild;

    public MusicRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setClipChildren(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                outRect.set(0, 0, 0, divider != null ? dividerHeight : 0);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                if (divider == null || dividerHeight <= 0) {
                    return;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight);
                    divider.draw(c);
                }
            }
        });
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        invalidateItemDecorations();
    }

    public void setDividerHeight(int height) {
        this.dividerHeight = height;
        invalidateItemDecorations();
    }

    /** Scale applied to the row holding focus. */
    public void setScaleRatio(float xRatio, float yRatio) {
        this.xRatio = xRatio;
        this.yRatio = yRatio;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (scaledChild != null) {
            scaledChild.setScaleX(1f);
            scaledChild.setScaleY(1f);
            scaledChild = null;
        }
        View view = newFocus;
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view != null) {
            view.setScaleX(xRatio);
            view.setScaleY(yRatio);
            scaledChild = view;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }
}
