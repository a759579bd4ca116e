package cn.calnovo.karaoke.box.model.net;

/** Event posted when the play-URL answer refuses a song (VIP needed, device disabled, register again). */
public class KaraokeError {
    private int status;
    private String showMsg;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getShowMsg() { return showMsg; }
    public void setShowMsg(String showMsg) { this.showMsg = showMsg; }
}
