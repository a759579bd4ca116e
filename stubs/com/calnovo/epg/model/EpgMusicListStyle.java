// Stand-in EPG model (fastjson bean): a song-list tile's look and the list it loads (target).
package com.calnovo.epg.model;

import com.calnovo.epg.model.target.TargetInfo;

public class EpgMusicListStyle {
    private EpgMusicListParams musicListStyle;
    private TargetInfo.Target target;

    public EpgMusicListParams getMusicListStyle() {
        return musicListStyle;
    }

    public void setMusicListStyle(EpgMusicListParams musicListStyle) {
        this.musicListStyle = musicListStyle;
    }

    public TargetInfo.Target getTarget() {
        return target;
    }

    public void setTarget(TargetInfo.Target target) {
        this.target = target;
    }

    /** Row images, divider ("#RRGGBB", height in design units), rows shown, focused-row scale. */
    public static class EpgMusicListParams {
        private String itemDefaultBgImage;
        private String itemFocusImage;
        private String dividerColor;
        private float dividerHeight;
        private int itemCount;
        private ScaleRatio scaleRatio;

        public String getItemDefaultBgImage() {
            return itemDefaultBgImage;
        }

        public void setItemDefaultBgImage(String itemDefaultBgImage) {
            this.itemDefaultBgImage = itemDefaultBgImage;
        }

        public String getItemFocusImage() {
            return itemFocusImage;
        }

        public void setItemFocusImage(String itemFocusImage) {
            this.itemFocusImage = itemFocusImage;
        }

        public String getDividerColor() {
            return dividerColor;
        }

        public void setDividerColor(String dividerColor) {
            this.dividerColor = dividerColor;
        }

        public float getDividerHeight() {
            return dividerHeight;
        }

        public void setDividerHeight(float dividerHeight) {
            this.dividerHeight = dividerHeight;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public ScaleRatio getScaleRatio() {
            return scaleRatio;
        }

        public void setScaleRatio(ScaleRatio scaleRatio) {
            this.scaleRatio = scaleRatio;
        }
    }

    public static class ScaleRatio {
        private float xRatio = 1f;
        private float yRatio = 1f;

        public float getXRatio() {
            return xRatio;
        }

        public void setXRatio(float xRatio) {
            this.xRatio = xRatio;
        }

        public float getYRatio() {
            return yRatio;
        }

        public void setYRatio(float yRatio) {
            this.yRatio = yRatio;
        }
    }
}
