package cn.calnovo.karaoke.box.model.net;

/** The picture shown beside a song list. */
public class OttPicBean {
    private String pic;
    private String title;

    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
