// Stand-in EPG model (fastjson bean): show a group of apps.
package com.calnovo.epg.model.target;

import java.util.List;

public class TargetApkGroup {
    private String groupId;
    private List<TargetApkOpen> apks;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<TargetApkOpen> getApks() {
        return apks;
    }

    public void setApks(List<TargetApkOpen> apks) {
        this.apks = apks;
    }
}
