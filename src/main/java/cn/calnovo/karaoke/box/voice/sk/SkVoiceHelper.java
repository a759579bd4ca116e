package cn.calnovo.karaoke.box.voice.sk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import cn.calnovo.karaoke.box.plugin.voice.VoiceCommandSink;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

/**
 * Carries out the voice commands an assistant passed in the launch data ("skVoice"): once the
 * main screen has shown its page, the commands are handed on like a running assistant's.
 */
public class SkVoiceHelper extends VoiceCommandSink {
    private static final SkVoiceHelper INSTANCE = new SkVoiceHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SkVoiceHelper() {
    }

    public static SkVoiceHelper getInstance() {
        return INSTANCE;
    }

    public void handle(final String data) {
        if (!TextUtils.isEmpty(data)) {
            mainHandler.post(() -> dispatch(data));
        }
    }

    @Override
    public void handleVoiceList(List<VoiceResultBean> voiceList) {
        postVoiceList(com.alibaba.fastjson.JSON.toJSONString(voiceList), "");
    }

    @Override
    public void handleVoiceData(List<VoiceResultBean> voiceData) {
        postVoiceData(com.alibaba.fastjson.JSON.toJSONString(voiceData), "");
    }
}
