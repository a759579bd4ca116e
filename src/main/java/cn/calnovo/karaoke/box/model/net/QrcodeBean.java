package cn.calnovo.karaoke.box.model.net;

/** A login QR code: the id to poll and the content to show as a QR code. */
public class QrcodeBean {
    private String uuid;
    private String qrcode;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getQrcode() { return qrcode; }
    public void setQrcode(String qrcode) { this.qrcode = qrcode; }
}
