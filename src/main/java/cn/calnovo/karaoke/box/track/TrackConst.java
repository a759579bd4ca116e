package cn.calnovo.karaoke.box.track;

/**
 * Property names of tracking dots; the names are sent as they are.
 */
public enum TrackConst {
    version,
    location,
    seriesID,
    programID,
    playID,
    chargeType,
    resolution,
    movieLength,
    endType
}
