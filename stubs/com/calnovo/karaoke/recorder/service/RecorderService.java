// Stand-in for the recorder library's bound service: no microphone or encoder here, so a recording is an empty file timed by a clock.
package com.calnovo.karaoke.recorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.calnovo.karaoke.recorder.BaseRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderService extends Service {
    private final IBinder binder = new RecorderBinder();
    private String path;
    private boolean recording;
    private long startedAt;
    private long durationMs;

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
    }

    public void setPacketSize(int packetSize) {
    }

    public void setBitRate(int bitRate) {
    }

    public void setCompressionLevel(int compressionLevel) {
    }

    public void setChannels(int channels) {
    }

    public void start(Class<? extends BaseRecorder> recorderType, String path, BaseRecorder.OnRecordListener listener) {
        if (recording) {
            listener.onRecordFailed(-1);
            return;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            new FileOutputStream(file).close();
        } catch (IOException e) {
            listener.onRecordFailed(-1);
            return;
        }
        this.path = path;
        recording = true;
        durationMs = 0;
        startedAt = SystemClock.elapsedRealtime();
        listener.onRecordStarted();
    }

    /** Ends the recording, keeping its file when save is true. */
    public void stop(boolean save) {
        if (!recording) {
            return;
        }
        durationMs = SystemClock.elapsedRealtime() - startedAt;
        recording = false;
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

    public long getDuration() {
        return recording ? SystemClock.elapsedRealtime() - startedAt : durationMs;
    }

    public class RecorderBinder extends Binder {
        public RecorderService getService(Class<? extends BaseRecorder> recorderType) {
            return RecorderService.this;
        }
    }
}
