package cn.calnovo.karaoke.box.model.net;

/** What the server asks the app to do for an activity id: a notice and a web, URL or page target. */
public class ActionActive {
    private String notice;
    private String targetType;
    private String webOpen;
    private String urlOpen;
    private String pageOpen;
    private String title;

    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public String getTargetType() { return targetType; }
    public void setTargetType(String targetType) { this.targetType = targetType; }
    public String getWebOpen() { return webOpen; }
    public void setWebOpen(String webOpen) { this.webOpen = webOpen; }
    public String getUrlOpen() { return urlOpen; }
    public void setUrlOpen(String urlOpen) { this.urlOpen = urlOpen; }
    public String getPageOpen() { return pageOpen; }
    public void setPageOpen(String pageOpen) { this.pageOpen = pageOpen; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
