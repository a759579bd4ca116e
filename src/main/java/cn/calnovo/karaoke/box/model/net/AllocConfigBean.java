package cn.calnovo.karaoke.box.model.net;

/** Push allocation config: whether push is on and the address of the push allocation server. */
public class AllocConfigBean {
    private int mpushEnabled;
    private String mpushAllocAddr;

    public int getMpushEnabled() { return mpushEnabled; }
    public void setMpushEnabled(int mpushEnabled) { this.mpushEnabled = mpushEnabled; }
    public String getMpushAllocAddr() { return mpushAllocAddr; }
    public void setMpushAllocAddr(String mpushAllocAddr) { this.mpushAllocAddr = mpushAllocAddr; }
}
