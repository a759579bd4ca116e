package cn.calnovo.karaoke.box.model.net;

/** An order the server opened for a product: its number and the QR content to pay it. */
public class GenerateOrderBean {
    private String orderNo;
    private String payCodeUrl;

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getPayCodeUrl() { return payCodeUrl; }
    public void setPayCodeUrl(String payCodeUrl) { this.payCodeUrl = payCodeUrl; }
}
