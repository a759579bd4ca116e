/*
 * Plain data holder with getter and setter pairs and no logic. The forbidden-feature list holds
 * ForbiddenBean entries, which compare by code. The free-VIP offer and the exit recommendation sit
 * in the small classes nested below.
 */
package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/** Start-up config: the forbidden player features, the non-VIP order limit, login, free VIP and exit recommendation. */
public class BootConfigBean {
    /**
     * ForbiddenBean.equals compares only code, so contains() and indexOf() on this list match a
     * feature by its code alone.
     */
    private List<ForbiddenBean> modelFunctions;
    /**
     * The snake-case name is used by both the field and its accessors. Like the other int fields
     * here, it holds 0 when never set.
     */
    private int number_limit;
    private int supportLocal;
    private int loginType;
    private FreeVipBean freeVip;
    private ExitRecommend exitRecommend;
    /**
     * Boxed, unlike the int fields, so callers must check for null before unboxing or get a
     * NullPointerException.
     */
    private Integer localMusicLimitNum;

    public List<ForbiddenBean> getModelFunctions() { return modelFunctions; }
    public void setModelFunctions(List<ForbiddenBean> modelFunctions) { this.modelFunctions = modelFunctions; }
    public int getNumber_limit() { return number_limit; }
    public void setNumber_limit(int number_limit) { this.number_limit = number_limit; }
    public int getSupportLocal() { return supportLocal; }
    public void setSupportLocal(int supportLocal) { this.supportLocal = supportLocal; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public FreeVipBean getFreeVip() { return freeVip; }
    public void setFreeVip(FreeVipBean freeVip) { this.freeVip = freeVip; }
    public ExitRecommend getExitRecommend() { return exitRecommend; }
    public void setExitRecommend(ExitRecommend exitRecommend) { this.exitRecommend = exitRecommend; }
    /** Most songs kept on the device; null until the server sets it. */
    public Integer getLocalMusicLimitNum() { return localMusicLimitNum; }
    public void setLocalMusicLimitNum(Integer localMusicLimitNum) { this.localMusicLimitNum = localMusicLimitNum; }

    /**
     * A status code together with the Style that draws the free-VIP offer. style stays null until
     * it is set.
     */
    public static class FreeVipBean {
        private int status;
        private Style style;

        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public Style getStyle() { return style; }
        public void setStyle(Style style) { this.style = style; }
    }

    /**
     * An image string with its width and height. Both sizes are 0 until set.
     */
    public static class Style {
        private String image;
        private int width;
        private int height;

        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
    }

    /**
     * Holds only a type code for the exit recommendation; this class does not interpret the value.
     */
    public static class ExitRecommend {
        private int type;

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }
}
