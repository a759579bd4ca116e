package cn.calnovo.karaoke.box.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Reorders views inside their parent.
 */
public final class ViewLayoutUtil {
    private ViewLayoutUtil() {
    }

    /**
     * Moves the given children of parent, in the given order, to position index (-1 = the end),
     * adding the left, top and right offsets to each one's margins. Views that are not children
     * of parent are skipped.
     */
    public static void arrangeChildren(View parent, int index, int left, int top, int right, View... children) {
        if (!(parent instanceof ViewGroup) || children == null) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int position = index;
        for (View child : children) {
            if (child == null || child.getParent() != group) {
                continue;
            }
            group.removeView(child);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin += left;
                margins.topMargin += top;
                margins.rightMargin += right;
            }
            if (position < 0 || position > group.getChildCount()) {
                group.addView(child, params);
            } else {
                group.addView(child, position++, params);
            }
        }
    }
}
