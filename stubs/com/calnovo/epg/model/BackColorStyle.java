// Stand-in EPG model (fastjson bean): a background colour or gradient ("#RRGGBB" colours, orientation name, gradient type).
package com.calnovo.epg.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class BackColorStyle {
    private String[] colors;
    private String orientation = "LEFT_RIGHT";
    private int style = GradientDrawable.LINEAR_GRADIENT;

    public String[] getColors() {
        return colors;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    /** A GradientDrawable.Orientation name, e.g. TOP_BOTTOM or LEFT_RIGHT. */
    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /** GradientDrawable gradient type: 0 linear, 1 radial, 2 sweep. */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** The colours that parse, in order; empty when none do. */
    @JSONField(serialize = false)
    public int[] getGradualColor() {
        if (colors == null) {
            return null;
        }
        int[] out = new int[colors.length];
        int n = 0;
        for (String c : colors) {
            try {
                out[n] = Color.parseColor(c);
                n++;
            } catch (RuntimeException ignored) {
            }
        }
        return Arrays.copyOf(out, n);
    }

    @JSONField(serialize = false)
    public GradientDrawable.Orientation getGradientOrientation() {
        try {
            return GradientDrawable.Orientation.valueOf(orientation);
        } catch (RuntimeException e) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
