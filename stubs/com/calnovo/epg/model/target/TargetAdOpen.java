// Stand-in EPG model (fastjson bean): show an advert (adType "image" or "video", its url).
package com.calnovo.epg.model.target;

public class TargetAdOpen {
    private String adType;
    private String url;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
