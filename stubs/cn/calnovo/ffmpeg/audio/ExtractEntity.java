// Stand-in for the native FFmpeg wrapper's extraction request: which audio track of which source goes to which PCM file.
package cn.calnovo.ffmpeg.audio;

public class ExtractEntity {
    public String sourceUrl;
    public int sourceAudioIndex;
    public long sourceDuration;
    public long sourceCutDuration;
    public int targetSampleRate;
    public int targetChannel;
    public int targetFormat;
    public String targetPath;
}
