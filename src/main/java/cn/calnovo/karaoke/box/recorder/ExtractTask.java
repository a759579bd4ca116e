package cn.calnovo.karaoke.box.recorder;

/**
 * The song audio to mix under a recording: the source url and audio track, its duration and cut
 * duration (ms, 0 for uncut) and where in it the recording started (ms).
 */
public class ExtractTask {
    public String url;
    public int audioIndex;
    public long duration;
    public long cutDuration;
    public long startOffset;
}
