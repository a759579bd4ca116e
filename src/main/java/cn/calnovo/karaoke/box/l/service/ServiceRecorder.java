/*
 * Records through a bound RecorderService instead of driving AudioRecord directly. start saves the
 * path and listener and binds. Once connected, the service's EncodingRecorder gets a buffer scale
 * and sample rate chosen by distribution channel, plus fixed packet size, bit rate, compression
 * level and channel count, and is then started. stop and cancel end or discard that recording,
 * unbind, and drop both references. Until the connection arrives, the status getters report not
 * recording and zero duration.
 */
package cn.calnovo.karaoke.box.l.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.recorder.Recorder;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;

import com.calnovo.karaoke.recorder.BaseRecorder;
import com.calnovo.karaoke.recorder.EncodingRecorder;
import com.calnovo.karaoke.recorder.service.RecorderService;

import java.io.File;

public class ServiceRecorder implements Recorder{

    protected String filePath;
    private RecorderService recorder;
    private ServiceConnection connection;
    private BaseRecorder.OnRecordListener listener;

    @Override
    public void cancel(Context context) {
        // Before the service has connected, only the binding is released.
        if (this.connection != null){
            if (this.recorder != null)
                this.recorder.cancel();
            RecorderService.unbind(context,connection);
            // Clearing both references lets the next start build a fresh connection.
            this.recorder = null;
            this.connection = null;
        }
    }

    @Override
    public int getVolume(int volume) {
        // Maps a raw level onto a 0 to 99 scale in four linear pieces, e.g. 50 gives 8, 300 gives
        // 24, 1000 gives 49 and 4000 gives 99. Levels above 4000 exceed 99, and negative levels go
        // below 0.
        if (volume <= 100)
            volume = 16 * volume / 100;
        else if (volume <= 500)
            volume = 16 + 16 * (volume - 100) / 400;
        else if (volume <= 1500)
            volume = 33 + 33 * (volume - 500) / 1000;
        else
            volume = 66 + 33 * (volume - 1500) / 2500;
        return volume;
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public boolean isRecording() {
        if (this.recorder != null)
            return recorder.isRecording();
        return false;
    }

    @Override
    public void start(Context context, String recorderPath, BaseRecorder.OnRecordListener progressListener) {
        this.filePath = recorderPath;
        this.listener = progressListener;
        // The same connection is reused if start is called again before stop or cancel clears it,
        // with the latest path and listener. The bind call still happens on every start.
        if (this.connection == null) {
            this.connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    RecorderService.RecorderBinder binder = (RecorderService.RecorderBinder) service;
                    // Runs on the main thread after binding. All settings are applied before
                    // start, which takes the path and listener from the latest start call.
                    ServiceRecorder.this.recorder = binder.getService(EncodingRecorder.class);
                    ServiceRecorder.this.recorder.setBufferScale(getBufferScale());
                    ServiceRecorder.this.recorder.setSampleRate(getSampleRate());
                    ServiceRecorder.this.recorder.setPacketSize(getPacketSize());//12
                    ServiceRecorder.this.recorder.setBitRate(getBitRate());//128
                    ServiceRecorder.this.recorder.setCompressionLevel(getCompressionLevel());//5
                    ServiceRecorder.this.recorder.setChannels(getChannels());//1
                    ServiceRecorder.this.recorder.start(EncodingRecorder.class, filePath,listener);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // The connection object is kept, so a later stop or cancel still unbinds it.
                    if (ServiceRecorder.this.recorder != null) {
                        ServiceRecorder.this.recorder.stop(true);
                        ServiceRecorder.this.recorder = null;
                    }
                }
            };
        }
        RecorderService.bind(context, this.connection);
    }

    @Override
    public long getDuration() {
        if (this.recorder != null)
            return this.recorder.getDuration();
        return 0;
    }

    @Override
    public File stop(Context context) {
        if (connection != null){
            if (recorder != null)
                recorder.stop(true);
            RecorderService.unbind(context,connection);
            this.recorder = null;
            this.connection = null;
        }
        try {
            // With no earlier start, filePath is null and the File constructor throws
            // NullPointerException, so null is returned.
            return new File(filePath);
        }catch (Exception e){
            Logger.d(e.toString());
            return null;
        }
    }

    public int getBufferScale(){
        // Buffer scale is 1 except for one named channel, which uses 1000.
        int ret = 1;
        switch (DeviceInfoUtil.getInstance().getChannel()){
            case "online_huiwei_official":
                ret = 1000;
                break;
        }
        return ret;
    };

    public int getPacketSize(){
        return 12;
    };

    public int getBitRate(){
        return 128;
    };

    public int getCompressionLevel(){
        return 5;
    };

    public int getSampleRate(){
        // 44100 Hz by default, and 48000 for the three listed channels.
        int ret = 44100;
        switch (DeviceInfoUtil.getInstance().getChannel()){
            case "online_tianpu_mk50":
            case "online_tianpu_bdk70":
            case "online_huiwei_official":
                ret = 48000;
                break;
        }
        return ret;
    };

    public int getChannels(){
        return 1;
    };

}
