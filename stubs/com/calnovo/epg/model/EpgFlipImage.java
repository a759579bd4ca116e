// Stand-in EPG model (fastjson bean): images a tile flips to the next of each time it gains focus.
package com.calnovo.epg.model;

import com.calnovo.epg.model.target.TargetInfo;

import java.util.List;

public class EpgFlipImage {
    public List<TargetInfo> imageGroup;
}
