// Stand-in EPG model (fastjson bean): open a server song list (namespace, type, group type, id).
package com.calnovo.epg.model.target;

public class TargetUrlOpen {
    private String ns;
    private String type;
    private String groupType;
    private String id;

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

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
