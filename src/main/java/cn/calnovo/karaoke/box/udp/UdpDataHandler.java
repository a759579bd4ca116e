/*
 * handle parses the command, drops it unless version is 0, then dispatches on function. Most
 * branches turn data into an event posted through EventUtils, skVoice goes to SkVoiceHelper, and
 * unknown functions are only logged. Any exception from parsing or dispatch is caught and logged,
 * so a malformed datagram never reaches the caller.
 */
package cn.calnovo.karaoke.box.udp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnovo.sdk.view.danmu.DanmuBean;

import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPage;
import cn.calnovo.karaoke.box.model.outsideopen.OpenPage;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.voice.sk.SkVoiceHelper;
import lib.log.core.Logger;

/**
 * Carries out a command from the LAN remote (a phone): JSON in the launch data's form,
 * {"version":0,"function":...,"data":...}, with the functions keyFunction (a key function code),
 * openPage (an OpenPage), orderSong (a song, {"topPlay":bool,"music":{...}}), danmu (a DanmuBean)
 * and skVoice (voice commands).
 */
public class UdpDataHandler {
    private static final UdpDataHandler INSTANCE = new UdpDataHandler();

    private UdpDataHandler() {
    }

    public static UdpDataHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Context context, String data) {
        try {
            JSONObject json = JSON.parseObject(data);
            // getIntValue gives 0 when version is absent, so a command without a version is taken
            // as version 0.
            if (json == null || json.getIntValue("version") != 0) {
                return;
            }
            String function = json.getString("function");
            // data is read as a string whether it arrives as text or as a nested object, which is
            // why each branch parses it again.
            String payload = json.getString("data");
            if ("keyFunction".equals(function)) {
                // A non-numeric code throws NumberFormatException and a missing data throws
                // NullPointerException; both end in the catch below.
                EventUtils.post(new EventKeyFunction(Integer.parseInt(payload.trim())));
            } else if ("openPage".equals(function)) {
                OpenPage page = JSON.parseObject(payload, OpenPage.class);
                EventUtils.post(new EventPage(page.getPageCode(), null));
            } else if ("orderSong".equals(function)) {
                JSONObject order = JSON.parseObject(payload);
                MusicListInfoBean.MusicInfo music = order.getObject("music", MusicListInfoBean.MusicInfo.class);
                // A song without a serial number is ignored; a missing topPlay counts as false and
                // gives DEFAULT.
                if (music != null && music.getSerialNo() != null) {
                    EventUtils.post(new EventOrderSong(order.getBooleanValue("topPlay")
                        ? EventOrderSong.OrderType.TOP_PLAY : EventOrderSong.OrderType.DEFAULT, music, true));
                }
            } else if ("danmu".equals(function)) {
                EventUtils.post(JSON.parseObject(payload, DanmuBean.class));
            } else if ("skVoice".equals(function)) {
                SkVoiceHelper.getInstance().handle(payload);
            } else {
                Logger.d("udp: unknown function " + function);
            }
        } catch (Exception e) {
            Logger.d("udp: bad command " + data + ": " + e);
        }
    }
}
