package cn.calnovo.karaoke.box.model.dongle;

/**
 * A known USB microphone dongle, identified by its USB vendor and product ids.
 */
public class BeanDongleInfo {
    private int vendorId;
    private int productId;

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
}
