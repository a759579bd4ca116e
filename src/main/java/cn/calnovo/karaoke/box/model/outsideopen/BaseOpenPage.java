package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * The "data" of a launch request that opens a page: the page code and the page title.
 */
public class BaseOpenPage {
    private String title;
    private String pageCode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }
}
