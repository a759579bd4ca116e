package cn.calnovo.karaoke.box.model.net;

/** The running campaign: the page shown over the home screen, empty when there is none. */
public class CampaignBean {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
