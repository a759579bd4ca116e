// Small replacement for the maker's SDK "boundary-less" layout: absolute-positioned children that may reach past its edges; it scrolls to keep the focused child (the magical view) in sight.
package com.calnovo.sdk.view.bomb;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

@SuppressWarnings("deprecation")
public class BoundaryLessLayout extends AbsoluteLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

    /** Told when focus enters a child (or moves between children) and when it leaves the layout. */
    public interface OnMagicalViewListener {
        void onMagicalViewFocused(View child);

        void onMagicalViewLost(View child);
    }

    private View magicalView;
    private OnMagicalViewListener listener;

    public BoundaryLessLayout(Context context) {
        super(context);
        setClipChildren(true);
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnMagicalViewListener(OnMagicalViewListener listener) {
        this.listener = listener;
    }

    /** The direct child that has, or last had, focus. */
    public View getMagicalView() {
        return magicalView;
    }

    public boolean magicViewIsFullVisible() {
        if (magicalView == null || magicalView.getParent() != this || getWidth() == 0) {
            return false;
        }
        int left = magicalView.getLeft() - getScrollX();
        int top = magicalView.getTop() - getScrollY();
        return left >= 0 && top >= 0 && left + magicalView.getWidth() <= getWidth()
                && top + magicalView.getHeight() <= getHeight();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        magicalView = child;
        scrollToShow(child);
    }

    private void scrollToShow(View child) {
        if (getWidth() == 0) {
            return;
        }
        Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        int x = getScrollX();
        if (r.right - x > getWidth()) {
            x = r.right - getWidth();
        }
        if (r.left < x) {
            x = r.left;
        }
        x = Math.max(0, x);
        if (x != getScrollX()) {
            scrollTo(x, getScrollY());
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (listener == null) {
            return;
        }
        View newChild = childHolding(newFocus);
        if (newChild != null) {
            listener.onMagicalViewFocused(newChild);
        } else {
            View oldChild = childHolding(oldFocus);
            if (oldChild != null) {
                listener.onMagicalViewLost(oldChild);
            }
        }
    }

    private View childHolding(View view) {
        while (view != null) {
            if (view.getParent() == this) {
                return view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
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
