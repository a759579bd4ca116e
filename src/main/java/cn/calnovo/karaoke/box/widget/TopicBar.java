/*
 * Header bar built from XML attributes: a one-line title centred horizontally and a one-line
 * subtitle to its right, sharing the title's text baseline. Each text is stored in a field as well
 * as in its TextView. setTitle and setSubtitle update both and return this for chaining. The
 * getters return the stored fields, so they reflect the XML value until a setter replaces it. The
 * setters rely on init having created the views, which the constructor always does.
 */
package cn.calnovo.karaoke.box.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.calnovo.karaoke.box.R;

public class TopicBar extends RelativeLayout {


    private TextView subtitleView, titleView;

    // title文本
    private CharSequence titleText;
    // title前边距
    private int titleMarginLeft;
    // title后边距
    private int titleMarginRight;
    // title上边距
    private int titleMarginTop;
    // 下边距
    private int titleMarginBottom;
    // title文本颜色
    private int titleColor;
    // title文本大小
    private float titleSize;

    // 副标题文本
    private CharSequence subtitleText;
    // 副标题文本颜色
    private int subtitleColor;
    // 副标题文本大小
    private float subtitleSize;
    // 副标题前边距
    private int subtitleMarginLeft;
    // 副标题后边距
    private int subtitleMarginRight;
    // 副标题上边距
    private int subtitleMarginTop;
    // 下边距
    private int subtitleMarginBottom;

    public TopicBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicBar);
            titleText = typedArray.getString(R.styleable.TopicBar_title);
            // Defaults when absent: white title, size 0 px.
            titleColor = typedArray.getColor(R.styleable.TopicBar_titleColor, Color.WHITE);
            titleSize = typedArray.getDimension(R.styleable.TopicBar_titleSize, 0.00f);
            // titleMargin is the shared default and each side attribute overrides it: titleMargin
            // 4px with titleMarginBottom 0px gives bottom 0 and the rest 4.
            int margins = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_titleMargin, 0);
            titleMarginLeft = titleMarginRight = titleMarginTop = titleMarginBottom = margins;
            titleMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_titleMarginLeft, margins);
            titleMarginRight = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_titleMarginRight, margins);
            titleMarginTop = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_titleMarginTop, margins);
            titleMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_titleMarginBottom, margins);

            subtitleText = typedArray.getString(R.styleable.TopicBar_subtitle);
            // Subtitle attributes follow the same pattern with their own defaults: white, 0 px,
            // and subtitleMargin as the base for each side.
            subtitleColor = typedArray.getColor(R.styleable.TopicBar_subtitleColor, Color.WHITE);
            subtitleSize = typedArray.getDimension(R.styleable.TopicBar_subtitleSize, 0.00f);
            int subtitlMargins = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_subtitleMargin, 0);
            subtitleMarginLeft = subtitleMarginRight = subtitleMarginTop = subtitleMarginBottom = subtitlMargins;
            subtitleMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_subtitleMarginLeft, subtitlMargins);
            subtitleMarginRight = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_subtitleMarginRight, subtitlMargins);
            subtitleMarginTop = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_subtitleMarginTop, subtitlMargins);
            subtitleMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.TopicBar_subtitleMarginBottom, subtitlMargins);

            typedArray.recycle();
        }
        removeAllViews();
        // title
        titleView = new TextView(context);
        // Dropping font padding removes the extra space above and below the glyphs, so
        // titleMarginTop positions the text itself more closely.
        titleView.setIncludeFontPadding(false);
        // The generated id is the anchor for the subtitle's three relative rules.
        titleView.setId(View.generateViewId());
        titleView.setLines(1);
        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        // Sizes from getDimension are pixels, so the pixel unit avoids scaling them again.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        LayoutParams titlLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Horizontal centring only; with no vertical rule the title sits at the top, offset by its
        // top margin.
        titlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titlLayoutParams.leftMargin = titleMarginLeft;
        titlLayoutParams.rightMargin = titleMarginRight;
        titlLayoutParams.topMargin = titleMarginTop;
        titlLayoutParams.bottomMargin = titleMarginBottom;
        addView(titleView, titlLayoutParams);
        // subtitle
        subtitleView = new TextView(context);
        subtitleView.setId(View.generateViewId());
        subtitleView.setLines(1);
        subtitleView.setText(subtitleText);
        subtitleView.setTextColor(subtitleColor);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        LayoutParams subTitlLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subTitlLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
        // Baseline alignment puts the subtitle's text on the same line as the title's even when
        // the two sizes differ.
        subTitlLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, titleView.getId());
        // RIGHT_OF places it just after the centred title, offset by subtitleMarginLeft.
        subTitlLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        subTitlLayoutParams.leftMargin = subtitleMarginLeft;
        subTitlLayoutParams.rightMargin = subtitleMarginRight;
        subTitlLayoutParams.topMargin = subtitleMarginTop;
        subTitlLayoutParams.bottomMargin = subtitleMarginBottom;
        addView(subtitleView, subTitlLayoutParams);
        isInEditMode();
    }

    /**
     * 设置副标题
     */
    public TopicBar setSubtitle(CharSequence subtitle) {
        // A null subtitle shows as empty text, since TextView treats null as an empty string,
        // while getSubtitleText returns null.
        subtitleText = subtitle;
        subtitleView.setText(subtitle);
        return this;
    }

    public TopicBar setTitle(@StringRes int stringRes) {
        // Resolves the string resource through the view's context, then takes the CharSequence
        // path.
        return setTitle(getContext().getString(stringRes));
    }

    public TopicBar setTitle(CharSequence title) {
        // Field and view are set together so getTitleText matches what is shown.
        titleText = title;
        titleView.setText(title);
        return this;
    }

    public CharSequence getSubtitleText() {
        return subtitleText;
    }

    public CharSequence getTitleText() {
        return titleText;
    }
}
