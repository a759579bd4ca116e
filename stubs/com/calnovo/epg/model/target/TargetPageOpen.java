// Stand-in EPG model (fastjson bean): open an app page by its page code, with the list arguments it takes.
package com.calnovo.epg.model.target;

public class TargetPageOpen {
    private String pageCode;
    private String ns;
    private String type;
    private String id;

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getNs() {
        return ns;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
