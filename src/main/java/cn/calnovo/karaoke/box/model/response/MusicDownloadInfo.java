package cn.calnovo.karaoke.box.model.response;

/** Where to fetch a song's media, its etag (MD5 of the file) and whether the device collected it. */
public class MusicDownloadInfo {
    private String url;
    private String etag;
    private int mediaIsFavorite;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getEtag() { return etag; }
    public void setEtag(String etag) { this.etag = etag; }
    public int getMediaIsFavorite() { return mediaIsFavorite; }
    public void setMediaIsFavorite(int mediaIsFavorite) { this.mediaIsFavorite = mediaIsFavorite; }
}
