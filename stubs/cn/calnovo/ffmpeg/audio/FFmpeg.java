// Stand-in for the native FFmpeg wrapper: there is no decoder here, so every extraction fails with ERROR_NO_DECODER.
package cn.calnovo.ffmpeg.audio;

public class FFmpeg {
    public static final int ERROR_NO_DECODER = -1;

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    /** Returns 0 when the track was written to entity.targetPath, else an error code. */
    public int extractAudioFromTS(ExtractEntity entity, OnProgressListener listener) {
        return ERROR_NO_DECODER;
    }
}
