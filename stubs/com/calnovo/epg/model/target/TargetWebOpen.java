// Stand-in EPG model (fastjson bean): open a web page.
package com.calnovo.epg.model.target;

public class TargetWebOpen {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
