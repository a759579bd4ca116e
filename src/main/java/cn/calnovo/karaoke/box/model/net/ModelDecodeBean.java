package cn.calnovo.karaoke.box.model.net;

/** The decoder (1..3) and surface mode (1..3) the server advises for this device model; 0 means no advice. */
public class ModelDecodeBean {
    public int decode;
    public int surfaceMode;
}
