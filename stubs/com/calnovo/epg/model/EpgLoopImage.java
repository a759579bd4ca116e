// Stand-in EPG model (fastjson bean): images a tile shows in turn, every interval milliseconds.
package com.calnovo.epg.model;

import com.calnovo.epg.model.target.TargetInfo;
import java.util.List;

public class EpgLoopImage {
    private List<TargetInfo> imageGroup;
    private long interval = 3000L;

    public List<TargetInfo> getImageGroup() {
        return imageGroup;
    }

    public void setImageGroup(List<TargetInfo> imageGroup) {
        this.imageGroup = imageGroup;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
