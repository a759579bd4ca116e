// Small replacement for the maker's SDK danmu (scrolling comment) payload, posted on the event bus.
package com.calnovo.sdk.view.danmu;

public class DanmuBean {
    private String content;
    private String color;

    public DanmuBean() {
    }

    public DanmuBean(String content, String color) {
        this.content = content;
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Text colour as "#RRGGBB", or null for the default. */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "DanmuBean{content=" + content + ", color=" + color + "}";
    }
}
