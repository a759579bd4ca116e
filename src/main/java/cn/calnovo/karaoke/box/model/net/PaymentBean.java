/*
 * Plain data holder for the payment page, with getter and setter pairs and no logic. It holds the
 * product list, the page images, an optional coupon and flags for what the page shows.
 * ProductsBean, PayimgBean and Coupon are nested holders of the same kind.
 */
package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/** The VIP products on sale to this device and how the payment page shows them. */
public class PaymentBean {
    /**
     * Null until set, so check it before iterating.
     */
    private List<ProductsBean> products;
    private PayimgBean payimg;
    /**
     * An int code rather than a boolean; it holds 0 when never set.
     */
    private int isFreeActivation;
    /**
     * This boolean and the next default to false when the answer leaves them out.
     */
    private boolean showRestDays;
    private boolean showRechargeCard;
    private int purchaseStatus;
    /**
     * Null until set, so check it before reading name or amount.
     */
    private Coupon coupon;
    private String remark;

    public List<ProductsBean> getProducts() { return products; }
    public void setProducts(List<ProductsBean> products) { this.products = products; }
    public PayimgBean getPayimg() { return payimg; }
    public void setPayimg(PayimgBean payimg) { this.payimg = payimg; }
    public int getIsFreeActivation() { return isFreeActivation; }
    public void setIsFreeActivation(int isFreeActivation) { this.isFreeActivation = isFreeActivation; }
    public boolean isShowRestDays() { return showRestDays; }
    public void setShowRestDays(boolean showRestDays) { this.showRestDays = showRestDays; }
    public boolean isShowRechargeCard() { return showRechargeCard; }
    public void setShowRechargeCard(boolean showRechargeCard) { this.showRechargeCard = showRechargeCard; }
    public int getPurchaseStatus() { return purchaseStatus; }
    public void setPurchaseStatus(int purchaseStatus) { this.purchaseStatus = purchaseStatus; }
    public Coupon getCoupon() { return coupon; }
    public void setCoupon(Coupon coupon) { this.coupon = coupon; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    /**
     * One product on sale. purchaseType and isRecommend are int codes that this class passes
     * through without reading.
     */
    public static class ProductsBean {
        private String productid;
        private String name;
        /**
         * Stored as a double, so sums can carry binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004. Format with a fixed number of decimals before showing it.
         */
        private double price;
        private int days;
        private int purchaseType;
        private int isRecommend;
        private boolean manualAdd;

        public String getProductid() { return productid; }
        public void setProductid(String productid) { this.productid = productid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public double getPrice() { return price; }
        public void setPrice(double price) { this.price = price; }
        public int getDays() { return days; }
        public void setDays(int days) { this.days = days; }
        public int getPurchaseType() { return purchaseType; }
        public void setPurchaseType(int purchaseType) { this.purchaseType = purchaseType; }
        public int getIsRecommend() { return isRecommend; }
        public void setIsRecommend(int isRecommend) { this.isRecommend = isRecommend; }
        public boolean isManualAdd() { return manualAdd; }
        public void setManualAdd(boolean manualAdd) { this.manualAdd = manualAdd; }
    }

    /**
     * Two image strings, the portrait image and the page background; each is null until set.
     */
    public static class PayimgBean {
        private String portraitImage;
        private String payBgimg;

        public String getPortraitImage() { return portraitImage; }
        public void setPortraitImage(String portraitImage) { this.portraitImage = portraitImage; }
        public String getPayBgimg() { return payBgimg; }
        public void setPayBgimg(String payBgimg) { this.payBgimg = payBgimg; }
    }

    public static class Coupon {
        private String name;
        /**
         * A double like price, so compare and format it with rounding in mind.
         */
        private double amount;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public double getAmount() { return amount; }
        public void setAmount(double amount) { this.amount = amount; }
    }
}
