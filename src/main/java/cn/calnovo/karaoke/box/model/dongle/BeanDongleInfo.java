package cn.calnovo.karaoke.box.model.dongle;

import cn.calnovo.karaoke.box.utils.dongle.protocol.base.DongleProtocol;

/**
 * A known USB microphone dongle, identified by its USB vendor and product ids, with the protocol
 * its settings are written in (none for dongles without settings).
 */
public class BeanDongleInfo {
    private int vendorId;
    private int productId;
    private DongleProtocol protocol;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public DongleProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(DongleProtocol protocol) {
        this.protocol = protocol;
    }
}
