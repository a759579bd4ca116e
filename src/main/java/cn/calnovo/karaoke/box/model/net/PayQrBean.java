package cn.calnovo.karaoke.box.model.net;

/** A payment QR code: the order id to poll and the content to show as a QR code. */
public class PayQrBean {
    private String uuid;
    private String payCodeUrl;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getPayCodeUrl() { return payCodeUrl; }
    public void setPayCodeUrl(String payCodeUrl) { this.payCodeUrl = payCodeUrl; }
}
