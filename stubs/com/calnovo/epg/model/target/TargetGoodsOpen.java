// Stand-in EPG model (fastjson bean): open a goods (product) page by id.
package com.calnovo.epg.model.target;

public class TargetGoodsOpen {
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
