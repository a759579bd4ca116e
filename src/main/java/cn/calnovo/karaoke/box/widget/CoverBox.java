/*
 * Compound view that builds its own two children from XML attributes: a square cover ImageView
 * centred vertically at the left, and a one-line marquee title (TextViewMarquee) placed to its
 * right. The title's enabled state mirrors the box's focus, set at construction and updated in
 * onFocusChanged, so enabled-state styling follows focus. A view-tree listener makes the box
 * focusable in touch mode only while the device is out of touch mode. Any exception while building
 * is logged and not rethrown.
 */
package cn.calnovo.karaoke.box.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.R;
import cn.calnovo.karaoke.box.view.textview.TextViewMarquee;

public class CoverBox extends RelativeLayout {

    private TextView titleView;
    private ImageView coverView;
    // 插图大小
    private int iconSize=0;
    // title文本
    private CharSequence titleText;
    // 前边距
    private int marginLeft;
    // 后边距
    private int marginRight;
    // 上边距
    private int marginTop;
    // 下边距
    private int marginBottom;
    // 前内边距
    private int paddingLeft;
    // 后内边距
    private int paddingRight;
    // 上内边距
    private int paddingTop;
    // 下内边距
    private int paddingBottom;
    // title文本颜色
    private int titleColor;
    // title文本大小
    private float titleSize;
    public CoverBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CoverBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Failures in init are logged and swallowed, so a bad attribute does not stop the view
        // from being constructed.
        try{
            init(context,attrs);
        }catch (Exception e){
            Logger.d(e.toString());
        }
    }

    private void init(Context context, AttributeSet attrs) {
        Drawable coverDrawable = null,bgDrawable = null;
        // -1 means no maxEms attribute, and the title keeps TextView's default width limit; the
        // marquee repeat limit defaults to 3.
        int maxEm = -1;
        int marqueeRepeatLimit = 3;
        if (attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverBox);
            coverDrawable = typedArray.getDrawable(R.styleable.CoverBox_cover);
            // Used for both width and height of the cover; when coverSize is absent it is 0, so
            // the cover is laid out at zero size.
            iconSize = typedArray.getDimensionPixelSize(R.styleable.CoverBox_coverSize,0);
            titleText = typedArray.getString(R.styleable.CoverBox_title);
            maxEm = typedArray.getInt(R.styleable.CoverBox_maxEms,-1);
            marqueeRepeatLimit = typedArray.getInt(R.styleable.CoverBox_marqueeRepeatLimit,3);
            // Without titleColor the title is white; without titleSize it is 0 px.
            titleColor = typedArray.getColor(R.styleable.CoverBox_titleColor, Color.WHITE);
            titleSize = typedArray.getDimension(R.styleable.CoverBox_titleSize, 0.00f);
            // titleMargin sets all four sides, and each side attribute overrides it: titleMargin
            // 8px with titleMarginLeft 12px gives left 12 and the rest 8.
            int margins = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titleMargin, 0);
            marginLeft = marginRight = marginTop = marginBottom = margins;
            marginLeft = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titleMarginLeft, margins);
            marginRight = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titleMarginRight, margins);
            marginTop = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titleMarginTop, margins);
            marginBottom = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titleMarginBottom, margins);

            // Padding resolves the same way, with titlePadding as the default for each side.
            int paddings = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titlePadding, 0);
            paddingLeft = paddingRight = paddingTop = paddingBottom = paddings;
            paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titlePaddingLeft, paddings);
            paddingRight = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titlePaddingRight, paddings);
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titlePaddingTop, paddings);
            paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.CoverBox_titlePaddingBottom, paddings);
            bgDrawable = typedArray.getDrawable(R.styleable.CoverBox_titleBackground);
            typedArray.recycle();
        }
        // Clears existing children before the two built views are added.
        removeAllViews();
        // 插图
        coverView = new ImageView(context);
        // A generated id lets the title's RIGHT_OF rule refer to the cover.
        coverView.setId(View.generateViewId());
        coverView.setImageDrawable(coverDrawable);
        RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        coverLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // Overrides the WRAP_CONTENT passed above with iconSize for both sides.
        coverLayoutParams.width = coverLayoutParams.height = iconSize;
        addView(coverView,coverLayoutParams);
        // title
        titleView = new TextViewMarquee(context);
        // Starts enabled only if the box already has focus; onFocusChanged keeps it in step
        // afterwards.
        titleView.setEnabled(isFocused());
        titleView.setId(View.generateViewId());
        titleView.setLines(1);
        if (maxEm != -1)
            titleView.setMaxEms(maxEm);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(marqueeRepeatLimit);
        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // titleSize came from getDimension already in pixels, so COMPLEX_UNIT_PX keeps it from
        // being scaled again.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        LayoutParams titlLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        titlLayoutParams.addRule(RelativeLayout.RIGHT_OF,coverView.getId());
        titlLayoutParams.leftMargin = marginLeft;
        titlLayoutParams.rightMargin = marginRight;
        titlLayoutParams.topMargin = marginTop;
        titlLayoutParams.bottomMargin = marginBottom;
        titleView.setBackground(bgDrawable);
        addView(titleView,titlLayoutParams);

        // Re-evaluates focusability each time the window enters or leaves touch mode.
        getViewTreeObserver().addOnTouchModeChangeListener(this::updateTouchFocusable);
    }


    /**
     * @name 更新点击焦点
     * @param isTouchMode if in touch mode
     */
    private void updateTouchFocusable(boolean isTouchMode) {
        // In touch mode the box stops taking focus from touches; with keys or a remote it becomes
        // focusable in touch mode, which also makes it focusable.
        setFocusableInTouchMode(!isTouchMode);
    }

    public ImageView getCoverView() {
        return coverView;
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        titleView.setEnabled(gainFocus);
    }
}
