// Stand-in EPG model (fastjson bean): images of which a tile shows one picked at random.
package com.calnovo.epg.model;

import com.calnovo.epg.model.target.TargetInfo;

import java.util.List;

public class EpgRandomImage {
    public List<TargetInfo> imageGroup;
}
