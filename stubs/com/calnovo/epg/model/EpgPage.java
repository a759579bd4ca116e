// Stand-in EPG model (fastjson bean): one tab of the home page, its tab style, background and tiles.
package com.calnovo.epg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EpgPage {
    private String screenId;
    private String name;
    private String ns;
    private float textSize = 36f;
    private boolean bold;
    private String textColorDefault;
    private String textColorSelected;
    private NameSrc nameSrc;
    private FocusColor focusColor;
    private String bgImage;
    private BackColorStyle bgColor;
    private List<ItemsBean> items;

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNs() {
        return ns;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getTextColorDefault() {
        return textColorDefault;
    }

    public void setTextColorDefault(String textColorDefault) {
        this.textColorDefault = textColorDefault;
    }

    public String getTextColorSelected() {
        return textColorSelected;
    }

    public void setTextColorSelected(String textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public NameSrc getNameSrc() {
        return nameSrc;
    }

    public void setNameSrc(NameSrc nameSrc) {
        this.nameSrc = nameSrc;
    }

    public FocusColor getFocusColor() {
        return focusColor;
    }

    public void setFocusColor(FocusColor focusColor) {
        this.focusColor = focusColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public BackColorStyle getBgColor() {
        return bgColor;
    }

    public void setBgColor(BackColorStyle bgColor) {
        this.bgColor = bgColor;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** Tab icons: shown left of the name, default and when focused/checked. */
    public static class NameSrc {
        public String defaultSrc;
        public String selectedSrc;
    }

    /** The focused tab's gradient background, "#RRGGBB" colours. */
    public static class FocusColor {
        public String startColor;
        public String endColor;
    }

    /** A tile: position and size in design units (1920 wide), and its content. */
    public static class ItemsBean {
        private String id;
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean vipSpecial;
        private ChildItem childItem;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isVipSpecial() {
            return vipSpecial;
        }

        public void setVipSpecial(boolean vipSpecial) {
            this.vipSpecial = vipSpecial;
        }

        public ChildItem getChildItem() {
            return childItem;
        }

        public void setChildItem(ChildItem childItem) {
            this.childItem = childItem;
        }
    }

    /**
     * A tile's content: childType (single, randomImage, loopImage, flipImage, calnovoPlayer, musicList,
     * EPG_TARGET_TYPE_NET_APP, EPG_TARGET_TYPE_LOCAL_APP) and data, the JSON text its type reads.
     */
    public static class ChildItem {
        /** Parsed or platform object kept with the tile (TargetApkOpen, ResolveInfo); not part of the JSON. */
        @JSONField(serialize = false, deserialize = false)
        public Object dataObject;

        private String childType;
        private String data;

        public String getChildType() {
            return childType;
        }

        public void setChildType(String childType) {
            this.childType = childType;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
