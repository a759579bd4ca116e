/*
 * Singleton sink that serializes VoiceResultBean lists to JSON with fastjson and posts them
 * through the inherited postVoiceList and postVoiceData, always with an empty second argument.
 */
package cn.calnovo.karaoke.box.voice.xiajie;

import cn.calnovo.karaoke.box.plugin.voice.VoiceCommandSink;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class XiajieVoiceDispatcher extends VoiceCommandSink {

    private static XiajieVoiceDispatcher instance;

    private XiajieVoiceDispatcher() {
    }

    /**
     * Lazy creation with double checking: the lock is taken only while the instance is still null.
     */
    public static XiajieVoiceDispatcher getInstance() {
        if (instance == null) {
            synchronized (XiajieVoiceDispatcher.class) {
                if (instance == null)
                    instance = new XiajieVoiceDispatcher();
            }
        }
        return instance;
    }

    @Override
    public void handleVoiceList(List<VoiceResultBean> voiceListBean) {
        postVoiceList(JSON.toJSONString(voiceListBean), "");
    }

    @Override
    public void handleVoiceData(List<VoiceResultBean> voiceDataBean) {
        postVoiceData(JSON.toJSONString(voiceDataBean), "");
    }

}
