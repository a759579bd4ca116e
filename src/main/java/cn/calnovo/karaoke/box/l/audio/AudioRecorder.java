/*
 * Captures microphone PCM on a background thread, writes it raw to filePath, and reports start,
 * volume, duration and failure through the ProgressListener. startExtracting then uses the same
 * filePath. It pauses the player, extracts or reuses the backing track as PCM via FFmpeg, averages
 * it with the recording chunk by chunk, encodes the mix to MP3, deletes the raw file and resumes
 * the player. Both jobs share one single-thread executor, so an extraction submitted during
 * recording waits until the record loop ends. start must run before startExtracting, since
 * extraction reads filePath and the audio settings.
 */
package cn.calnovo.karaoke.box.l.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import lib.log.core.Logger;

import cn.calnovo.ffmpeg.audio.ExtractEntity;
import cn.calnovo.ffmpeg.audio.FFmpeg;
import cn.calnovo.karaoke.box.recorder.ExtractTask;
import cn.calnovo.karaoke.box.recorder.Recorder;
import cn.calnovo.karaoke.box.recorder.encoder.Mp3Encoder;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.utils.PcmConverter;

import com.calnovo.karaoke.recorder.BaseRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder implements Recorder{
    private final int encoding = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord audioRecord;
    /**
     * One worker thread runs both the record loop and the extraction, in the order they are
     * submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private String filePath;
    private ProgressListener listener;
    private byte[] buffer;
    private int minBufferSize;
    /**
     * This is volatile because stop, cancel and beginRecording change it from other threads while
     * the record loop polls it.
     */
    private volatile boolean recording = false;
    private long durationMs;
    private long totalBytes = 0;
    /**
     * Holds the byte total at the last duration report; updateDuration waits for one more second
     * of data past it.
     */
    private long reportedBytes = 0;
    private int volume;
    private ExtractTask task;
    private final long bytesPerSecond;

    public AudioRecorder() {
        // Computed once from the player control's settings, e.g. 44100 Hz mono gives 44100 * 16 *
        // 1 / 8 = 88200 bytes per second.
        bytesPerSecond = getSampleRate() * 16 * getChannelCount() / 8;
    }

    private Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // If recording fails to start, code -1 is reported and the recorder is released before
            // any file is opened.
            try {
                audioRecord.startRecording();
                if (listener != null)
                    listener.onRecordStarted();
            } catch (Exception e) {
                Logger.d(e.toString());
                if (listener != null)
                    listener.onRecordFailed(-1);
                releaseRecorder();
                return;
            }
            RandomAccessFile accessFile = null;
            try {
                accessFile = new RandomAccessFile(filePath, "rw");
                // Each read blocks for up to one buffer. Volume and duration are updated before
                // the bytes are written, and the loop exits only after the read in progress when
                // recording turns false.
                while (recording) {
                    int readBytes = audioRecord.read(buffer, 0, buffer.length);
                    if (readBytes > 0) {
                        processBuffer(buffer, readBytes);
                        updateDuration(readBytes);
                        accessFile.write(buffer, 0, readBytes);
                    }
                }
                accessFile.close();
                Logger.e("rec ---------------- record complete...");
            } catch (Exception e) {
                Logger.d(e.toString());
                try {
                    if (accessFile != null)
                        accessFile.close();
                } catch (Exception ignored) {
                }
                if (listener != null)
                    listener.onRecordFailed(-2);
            }finally {
                // Runs on both success and failure, resetting the counters and freeing AudioRecord
                // so the next beginRecording builds a new one.
                releaseRecorder();
            }

        }
    };

    private Runnable extractTask = ()-> extractAudioTrack();

    private void reportExtractProgress(int progress){
        // Extraction fills the first 90 percent of progress, e.g. FFmpeg progress 50 is reported
        // as 45, and mixing covers the rest.
        if (listener != null)
            listener.onProgress((int) (progress * 0.9), null);
    }

    private void releaseRecorder() {
        recording = false;
        durationMs = 0;
        volume = 0;
        totalBytes = 0;
        reportedBytes = 0;
        try {
            if (audioRecord != null) {
                // stop is called only on an initialized recorder, release runs either way, and the
                // field is cleared even if either call throws.
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }catch (Exception e){
            Logger.d(e.toString());
        }finally {
            audioRecord = null;
        }
    }

    private void processBuffer(byte[] buffer,long readBytes){
        if (buffer == null) return;
        short[] sData = PcmConverter.getInstance().bytesToShorts(buffer);
        // readBytes is a byte count, so it equals readBytes / 2 samples. The whole buffer is
        // converted, hence the cap to the bytes actually read.
        int len = (int) (readBytes / 2);
        computeVolume(sData,  sData.length < len ? sData.length : len);
    }

    /**
     * Computes the root mean square of the first readSize samples, e.g. samples 3 and 4 give
     * sqrt((9 + 16) / 2), truncated to 3. Each square fits an int because 32768 squared is 2^30.
     */
    private void computeVolume(short[] audioData, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // 这里没有做运算的优化，为了更加清晰的展示代码
            sum += audioData[i] * audioData[i];// 平方再求和
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            volume = (int) Math.sqrt(amplitude);
            if (listener != null)
                listener.onVolumeChanged(volume);
        }
    }

    private void updateDuration(long readBytes){
        totalBytes += readBytes;
        // Reports only after a further full second of data has arrived. At 88200 bytes per second,
        // a total of 100000 reports 1000 ms, and the next report needs 188200. durationMs counts
        // whole seconds.
        if (totalBytes - bytesPerSecond >= reportedBytes) {
            durationMs = (totalBytes / bytesPerSecond) * 1000;
            reportedBytes = totalBytes;
            if (listener != null)
                listener.onDurationChanged(durationMs);
        }
    }

    /**
     * Does nothing when a recorder already exists. Otherwise it sizes both AudioRecord and the
     * read buffer to the platform minimum for the current rate, channel config and 16-bit
     * encoding.
     */
    private boolean initRecorder() {
        if (audioRecord == null) {
            minBufferSize = AudioRecord.getMinBufferSize(getSampleRate(), getChannelConfig(), encoding);
            // A negative size is an error code, so no recorder is built from it.
            if (minBufferSize > 0) {
                audioRecord = new AudioRecord(getAudioSource(),getSampleRate(),getChannelConfig(),encoding, minBufferSize);
                buffer = new byte[minBufferSize];
            }
            // audioRecord is null here only when minBufferSize <= 0, and the first test
            // short-circuits before it is dereferenced.
            if (minBufferSize <= 0 || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                releaseRecorder();
                Logger.d("rec ---------------- AudioRecord init failed !!! ");
                if (listener != null)
                    listener.onRecordFailed(-1);
                return false;
            }
        }
        Logger.e("rec ---------------- AudioRecord init succeed. getMinBufferSize : " + minBufferSize);
        return true;
    }

    private void extractAudioTrack(){
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        Handler mHandler = new Handler(Looper.getMainLooper());
        // The player is paused while the track is processed, and it is started again on both the
        // FFmpeg error return and the normal end.
        mHandler.post(()-> PlayerController.getInstance().pause());

        if (listener != null)
            listener.onProgress(0,null);

        ExtractEntity entity = new ExtractEntity();
        entity.sourceUrl = task.url;
        entity.sourceAudioIndex = task.audioIndex;
        entity.sourceDuration = task.duration;
        entity.sourceCutDuration = task.cutDuration;
        entity.targetSampleRate = getSampleRate();
        entity.targetChannel = getChannelCount();
        entity.targetFormat = 2;

        String targetDir = filePath.substring(0,filePath.lastIndexOf("/"));
        // The cached track sits in a track folder beside the recording, named from the text after
        // the last underscore plus the audio index and channel count, e.g. /a/rec_42 with index 1
        // and 2 channels gives /a/track/42_1_2.
        entity.targetPath = targetDir +
                File.separator + "track" +
                File.separator + filePath.substring(filePath.lastIndexOf("_") + 1) + "_" + entity.sourceAudioIndex + "_" + entity.targetChannel;

        boolean needExtracting = true;

        File audioTrack = new File(entity.targetPath);
        if (!audioTrack.exists()){
            // Before a new track is extracted, every other file in the folder is deleted, so only
            // the latest track stays cached.
            audioTrack.getParentFile().mkdirs();
            for (File child : audioTrack.getParentFile().listFiles()){
                child.delete();
            }
        } else {
            // an existing track is reused only if it already holds the expected PCM length
            long duration = entity.sourceCutDuration <= 0 ? entity.sourceDuration - 2 * 1000 : entity.sourceCutDuration;
            // The expected size counts whole seconds, e.g. 185500 ms at 44100 Hz stereo gives 185
            // * 44100 * 2 * 2 = 32634000 bytes. Without a cut, the source duration less 2000 ms is
            // used.
            long size = duration / 1000 * getSampleRate() * getChannelCount() * 2;
            if (audioTrack.length() >= size) {
                needExtracting = false;
            }
        }

        if (needExtracting){
            FFmpeg ffmpeg = new FFmpeg();
            // A nonzero code is passed to onError, and the player resumes without any mixing.
            int errorCode = ffmpeg.extractAudioFromTS(entity,(p)->{this.reportExtractProgress(p);});
            if (errorCode != 0){
                if (listener != null)
                    listener.onError(errorCode);
                mHandler.post(()-> PlayerController.getInstance().start());
                return;
            }
        }

        try {
            FileInputStream recordInput = new FileInputStream(filePath);
            FileInputStream trackInput = new FileInputStream(entity.targetPath);
            if (task.startOffset > 0){
                // skip to the offset, aligned to a whole 16-bit sample
                long skip = (long) (task.startOffset / 1000F * getSampleRate() * getChannelCount() * 2F);
                if (skip % 2 != 0)
                    skip ++;
                trackInput.skip(skip);
            }
            int readByteLength;
            long decodeByteLength = 0;
            // Both arrays stay 262144 bytes long, so the mixer's equal-length check always passes,
            // and only the first readByteLength mixed bytes are encoded.
            int perSize = 1024 * 256;
            byte[][] chunks = new byte[2][perSize];
            AudioMixer audioMixer = new AudioMixer.AverageMixer();
            Mp3Encoder encoder = new Mp3Encoder(getSampleRate(), getChannelCount(), filePath);
            // available() gives the raw recording's size, which is the denominator of the progress
            // fraction.
            long totalDecodeByteLength = recordInput.available();
            while ((readByteLength = recordInput.read(chunks[0], 0, perSize)) > 0) {
                decodeByteLength += readByteLength;
                int trackLength = trackInput.read(chunks[1], 0, readByteLength);
                // Past the end of the track its part is silence, not the previous chunk.
                Arrays.fill(chunks[1], Math.max(trackLength, 0), readByteLength, (byte) 0);
                byte[] mixed = audioMixer.mix(new byte[][]{chunks[0], chunks[1]});
                // mixed is chunks[0] holding the mixed samples.
                encoder.encode(mixed, readByteLength, getChannelCount());
                if (listener != null){
                    // After an extraction, mixing fills 90 to 100, e.g. half the recording read
                    // gives 90 + 0.1 * 50 = 95. With a reused track, mixing spans 0 to 100.
                    if (needExtracting)
                        listener.onProgress((int) (90 + (0.1 * (100 *decodeByteLength/totalDecodeByteLength))),null);
                    else
                        listener.onProgress((int) (100 *decodeByteLength/totalDecodeByteLength),null);
                }
            }
            recordInput.close();
            trackInput.close();
            encoder.finish();
            // The raw PCM is deleted and filePath now ends in .mp3, which the final report of 100
            // delivers. A later extraction reads that path unless start sets a new one.
            new File(filePath).delete();
            filePath += ".mp3";
            if (listener != null)
                listener.onProgress(100,filePath);
        } catch (Exception e) {
            // Read, encode and file errors report -2, and the player still resumes below.
            Logger.d(e.toString());
            if (listener != null)
                listener.onError(-2);
        }
        mHandler.post(()-> PlayerController.getInstance().start());
    }

    public void beginRecording() {
        // A second call while recording is ignored, and a failed init has already reported -1.
        if (recording) return;
        if (!initRecorder()) return;
        recording = true;
        executor.execute(recordTask);
    }


    @Override
    public void cancel(Context context) {
        // The loop stops after its current read, while the file is deleted at once, even though
        // the worker may still hold it open.
        recording = false;
        if (!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public int getVolume(int level) {
        // level is ignored. The value is the last RMS from computeVolume, which is reset to 0 when
        // the recorder is released.
        return volume;
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void start(Context context, String recorderPath, BaseRecorder.OnRecordListener progressListener) {
        this.filePath = recorderPath;
        // progressListener must be a ProgressListener or null, otherwise the cast throws
        // ClassCastException.
        this.listener = (ProgressListener) progressListener;
        Logger.d("rec ---------------- recorderPath : " + this.filePath);
        beginRecording();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public File stop(Context context) {
        // This only signals the loop. The last buffer is written and the file closed later on the
        // worker thread, so the returned file may still be growing.
        recording = false;
        return new File(filePath);
    }

    /**
     * These settings are read from the player control on each call, but bytesPerSecond keeps the
     * values seen at construction.
     */
    public int getAudioSource(){
        return SingletonPlayerControl.getInstance().getAudioSource();
    }

    public int getChannelConfig(){
        return SingletonPlayerControl.getInstance().getChannelConfig();
    }

    public int getSampleRate(){
        return SingletonPlayerControl.getInstance().getSampleRate();
    }

    public int getChannelCount(){
        return SingletonPlayerControl.getInstance().getChannelCount();
    }

    public void startExtracting(ExtractTask task) {
        // The worker reads the task field when it runs, so a second call made before the first
        // task starts replaces the task for both runs.
        this.task = task;
        executor.execute(extractTask);
    }
}
