package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * Launch data of "openVideo": the video to play.
 */
public class OpenVideo extends BaseOpenPage {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
