package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * Launch data of "openBrowser" and "openCampaign": a web page and its parameter.
 */
public class OpenBrowser extends BaseOpenPage {
    private String url;
    private String urlParam;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }
}
