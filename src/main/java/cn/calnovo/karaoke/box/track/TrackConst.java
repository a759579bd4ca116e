package cn.calnovo.karaoke.box.track;

/** Property names of a tracking dot. */
public enum TrackConst {
    seriesID,
    programID,
    location,
    chargeType,
    resolution,
    movieLength,
    endType,
    playID,
    version
}
