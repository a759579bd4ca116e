// Stand-in EPG model (fastjson bean): send a broadcast intent (action, optional package, string extras).
package com.calnovo.epg.model.target;

import java.util.Map;

public class TargetSendBroadcast {
    private String action;
    private String packageName;
    private Map<String, String> extras;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
