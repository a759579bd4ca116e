package cn.calnovo.karaoke.box.model.net;

/**
 * The play-URL answer. status 0 carries a MusicDownloadInfo as JSON in data; -1 means VIP needed,
 * 405/406/407 a disabled device (msg says why) and 4000 that the device must register again.
 */
public class KaraokeData {
    private int status;
    private String msg;
    private String data;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    @Override
    public String toString() {
        return "KaraokeData{status=" + status + ", msg=" + msg + ", data=" + data + "}";
    }
}
