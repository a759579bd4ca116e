// Small working replacement for the recorder library's bound service: it records the microphone through AudioRecord at the sample rate and channels it is given into a 16-bit PCM WAV file (no MP3 encoder), reporting the input volume (RMS) and duration.
package com.calnovo.karaoke.recorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calnovo.karaoke.recorder.BaseRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecorderService extends Service {
    private static final int HEADER = 44;

    private final IBinder binder = new RecorderBinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int sampleRate = 44100;
    private int channels = 1;
    private String path;
    private volatile boolean recording;
    private volatile long bytes;
    private Thread thread;

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, RecorderService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setBufferScale(int bufferScale) {
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Encoder settings; a WAV file has no use for them. */
    public void setPacketSize(int packetSize) {
    }

    public void setBitRate(int bitRate) {
    }

    public void setCompressionLevel(int compressionLevel) {
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void start(Class<? extends BaseRecorder> recorderType, String path, BaseRecorder.OnRecordListener listener) {
        int config = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int size = AudioRecord.getMinBufferSize(sampleRate, config, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        RandomAccessFile out = null;
        try {
            if (recording || size <= 0) {
                throw new IOException("cannot record");
            }
            new File(path).getParentFile().mkdirs();
            out = new RandomAccessFile(path, "rw");
            out.setLength(0);
            out.write(new byte[HEADER]);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, config, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (Exception e) {
            close(out);
            if (record != null) {
                record.release();
            }
            listener.onRecordFailed(-1);
            return;
        }
        this.path = path;
        bytes = 0;
        recording = true;
        AudioRecord input = record;
        RandomAccessFile file = out;
        thread = new Thread(() -> record(input, file, new byte[size], listener), "RecorderService");
        thread.start();
        listener.onRecordStarted();
    }

    /** Reads until stopped, no faster than the input's rate, and writes what it read. */
    private void record(AudioRecord input, RandomAccessFile file, byte[] buffer, BaseRecorder.OnRecordListener listener) {
        long begin = System.nanoTime();
        try {
            while (recording) {
                int read = input.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                file.write(buffer, 0, read);
                bytes += read;
                double sum = 0;
                for (int i = 0; i + 1 < read; i += 2) {
                    short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                    sum += sample * sample;
                }
                int volume = (int) Math.sqrt(sum / Math.max(1, read / 2));
                long duration = getDuration();
                main.post(() -> {
                    listener.onVolumeChanged(volume);
                    listener.onDurationChanged(duration);
                });
                long ahead = duration * 1_000_000L - (System.nanoTime() - begin);
                if (ahead > 0) {
                    Thread.sleep(ahead / 1_000_000L);
                }
            }
            writeHeader(file);
        } catch (IOException | InterruptedException e) {
            recording = false;
            main.post(() -> listener.onRecordFailed(-2));
        } finally {
            close(file);
            input.stop();
            input.release();
        }
    }

    private void writeHeader(RandomAccessFile file) throws IOException {
        int blockAlign = channels * 2;
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes((int) (HEADER - 8 + bytes)));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channels));
        file.writeInt(Integer.reverseBytes(sampleRate));
        file.writeInt(Integer.reverseBytes(sampleRate * blockAlign));
        file.writeShort(Short.reverseBytes((short) blockAlign));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes((int) bytes));
    }

    private static void close(RandomAccessFile file) {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Ends the recording once what was read is written, keeping the file when save is true. */
    public void stop(boolean save) {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!save) {
            new File(path).delete();
        }
    }

    public void cancel() {
        stop(false);
    }

    public boolean isRecording() {
        return recording;
    }

    /** The length of what was recorded, in ms. */
    public long getDuration() {
        return bytes * 1000 / ((long) sampleRate * channels * 2);
    }

    public class RecorderBinder extends Binder {
        public RecorderService getService(Class<? extends BaseRecorder> recorderType) {
            return RecorderService.this;
        }
    }
}
