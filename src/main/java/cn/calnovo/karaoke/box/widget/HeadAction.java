/*
 * Compound view that builds an icon ImageView centred vertically at the left and a one-line
 * marquee TextView to its right, both configured from XML attributes. The title is marked selected
 * while the box has focus, which lets its MARQUEE ellipsize scroll, since a TextView scrolls its
 * marquee only while selected or focused. The box is focusable in touch mode only outside touch
 * mode. Exceptions from init are not caught, so they surface from the constructor.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.R;

public class HeadAction extends RelativeLayout {


    private TextView titleView;
    private ImageView iconView;
    // 插图大小
    private int iconSize;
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

    public HeadAction(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HeadAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Drawable iconDrawable = null,bgDrawable = null;
        // -1 is the no-maxEms marker; with it the title keeps TextView's default width limit.
        int maxEm = -1;
        if (attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadAction);
            iconDrawable = typedArray.getDrawable(R.styleable.HeadAction_icon);
            // iconSize sets both width and height of the icon; when absent it is 0 and the icon
            // gets a zero-size box.
            iconSize = typedArray.getDimensionPixelSize(R.styleable.HeadAction_iconSize,0);
            titleText = typedArray.getString(R.styleable.HeadAction_title);
            maxEm = typedArray.getInt(R.styleable.HeadAction_maxEms,-1);
            // Title defaults: white text, and size 0 px when titleSize is absent.
            titleColor = typedArray.getColor(R.styleable.HeadAction_titleColor, Color.WHITE);
            titleSize = typedArray.getDimension(R.styleable.HeadAction_titleSize, 0.00f);
            // titleMargin is the default for every side and per-side attributes override it:
            // titleMargin 6px and titleMarginTop 10px give top 10 and the other three 6.
            int margins = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titleMargin, 0);
            marginLeft = marginRight = marginTop = marginBottom = margins;
            marginLeft = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titleMarginLeft, margins);
            marginRight = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titleMarginRight, margins);
            marginTop = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titleMarginTop, margins);
            marginBottom = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titleMarginBottom, margins);

            // Title padding resolves the same way, titlePadding first, then each side.
            int paddings = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titlePadding, 0);
            paddingLeft = paddingRight = paddingTop = paddingBottom = paddings;
            paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titlePaddingLeft, paddings);
            paddingRight = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titlePaddingRight, paddings);
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titlePaddingTop, paddings);
            paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.HeadAction_titlePaddingBottom, paddings);
            bgDrawable = typedArray.getDrawable(R.styleable.HeadAction_titleBackground);
            typedArray.recycle();
        }
        // Clears existing children before the icon and title are added.
        removeAllViews();
        // 插图
        iconView = new ImageView(context);
        // The generated id lets the title's RIGHT_OF rule point at the icon.
        iconView.setId(View.generateViewId());
        iconView.setImageDrawable(iconDrawable);
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        iconLayoutParams.width = iconSize;
        iconLayoutParams.height = iconSize;
        addView(iconView,iconLayoutParams);
        // title
        titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setLines(1);
        if (maxEm != -1)
            titleView.setMaxEms(maxEm);
        titleView.setSingleLine(true);
        // MARQUEE only scrolls while the title is selected or focused; onFocusChanged supplies the
        // selection.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        // Pixel unit because titleSize is already a pixel value from getDimension.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        LayoutParams titlLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        titlLayoutParams.addRule(RelativeLayout.RIGHT_OF,iconView.getId());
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
        // Out of touch mode the box becomes focusable, including in touch mode; in touch mode it
        // stops taking focus from touches.
        setFocusableInTouchMode(!isTouchMode);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selection follows focus, so the title scrolls only on the focused box.
        titleView.setSelected(gainFocus);
    }
}
