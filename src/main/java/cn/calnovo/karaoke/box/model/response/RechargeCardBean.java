package cn.calnovo.karaoke.box.model.response;

/** Result of redeeming a recharge card: status "5" is success, other codes say why it failed. */
public class RechargeCardBean {
    private String status;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
