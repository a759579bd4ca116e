// Small replacement for the maker's SDK tab button: a RadioButton with a left icon and text colours for default and focused/checked, and a focus background; focusing it checks it.
package com.calnovo.sdk.view.titleview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MainTitleButton2 extends RadioButton {
    private Drawable leftDefault;
    private Drawable leftSelected;
    private Drawable focusBackground;
    private Integer focusInnerColor;
    private Integer defaultInnerColor;
    private OnFocusChangeListener viewFocusListener;

    public MainTitleButton2(Context context) {
        this(context, null);
    }

    public MainTitleButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setFocusable(true);
    }

    public void setTitleText(String text) {
        setText(text);
    }

    public void setLeftDefaultDrawable(Drawable drawable) {
        leftDefault = drawable;
        refreshState();
    }

    public void setLeftSelectedDrawable(Drawable drawable) {
        leftSelected = drawable;
        refreshState();
    }

    public void setFocusBackgroundDrawable(Drawable drawable) {
        focusBackground = drawable;
        refreshState();
    }

    public void setFocusInnerColor(int color) {
        focusInnerColor = color;
        refreshState();
    }

    public void setDefaultInnerColor(int color) {
        defaultInnerColor = color;
        refreshState();
    }

    public void setViewOnFocusChangeListener(OnFocusChangeListener listener) {
        viewFocusListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && !isChecked()) {
            setChecked(true);
        }
        refreshState();
        if (viewFocusListener != null) {
            viewFocusListener.onFocusChange(this, focused);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        refreshState();
    }

    private void refreshState() {
        boolean on = isFocused() || isChecked();
        Drawable left = on && leftSelected != null ? leftSelected : leftDefault;
        if (left != null) {
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        setCompoundDrawables(left, null, null, null);
        if (focusBackground != null) {
            setBackground(isFocused() ? focusBackground : null);
        }
        Integer color = on ? focusInnerColor : defaultInnerColor;
        if (color != null) {
            setTextColor(color);
        }
    }
}
