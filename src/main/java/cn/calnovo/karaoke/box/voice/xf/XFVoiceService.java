/*
 * Receives voice-assistant commands through the SDK's AppService callbacks. Each command becomes a
 * JSON array of objects holding extra, clientContext and params, and that string goes to
 * XfVoiceDispatcher through dispatchCommand. onCreate must run before any command, since it
 * creates the Feedback that every spoken reply uses, and each branch calls feedback.begin(intent)
 * before replying. Music searches and JMKFUN controls are dispatched only while MainActivity is
 * the current activity; JMKPAGE and all other commands skip that check. dispatchCommand adds one
 * more gate: nothing is dispatched while the player is in LOOP mode.
 */
package cn.calnovo.karaoke.box.voice.xf;

import android.content.Intent;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.app.AppNavigator;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.core.PlayerController;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.xiri.AppService;
import com.iflytek.xiri.Feedback;
import com.calnovo.sdk.util.StringUtil;

public class XFVoiceService extends AppService implements
        AppService.IAppListener, AppService.ILocalAppListener {
    private Feedback feedback = null;

    /**
     * Spoken reply saying the request was not understood; used for empty searches and for any
     * exception while building a command.
     */
    private void replyNotUnderstood(){
        feedback.feedback("我不知道你说的什么",3);
    }

    /**
     * The LOOP check comes before the acknowledgement, so in that mode the user hears only the
     * not-supported reply and the dispatcher never sees the JSON; otherwise an OK reply is spoken
     * first, then the text is dispatched.
     */
    private void dispatchCommand(String text){
        PlayDispatcherType playType = PlayerController.getInstance().getPlayType();
        if(playType == PlayDispatcherType.LOOP){

            replyNotSupportedHere();
            return;
        }
        feedback.feedback("好的",2);
        XfVoiceDispatcher.getInstance().dispatch(text);
    }

    private void replyNotSupportedHere(){
        feedback.feedback("此处暂不支持语音功能",3);
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        feedback = new Feedback(this);
        setAppListener(this);
        setLocalAppListener(this);
    }

    @Override
    public void onExecute(Intent intent) {
        // The _command extra picks the branch, tested in order: exact music or karaoke, then the
        // JMKFUN prefix, then JMKPAGE; anything else is sent as TRANSPORT with the whole command
        // as params.
        String command = intent.getStringExtra("_command");

        if (command.equals("music") || command.equals("karaoke")) {
            String singerName = intent.getStringExtra("singer");
            String songName = intent.getStringExtra("song");
            feedback.begin(intent);
            // With neither singer nor song there is nothing to search, so nothing is dispatched.
            if (StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName)) {
                replyNotUnderstood();
                return;
            }
            try {
                JSONArray results = new JSONArray();
                // Song comes before singer: a request with both yields a two-element array,
                // MUSIC_SEARCH first, then ACTOR_SEARCH.
                if (StringUtil.isNotEmpty(songName)) {
                    JSONObject voiceResult = new JSONObject();
                    voiceResult.put("extra","");
                    voiceResult.put("clientContext","MUSIC_SEARCH");
                    voiceResult.put("params",songName);
                    results.add(voiceResult);

                }
                if (StringUtil.isNotEmpty(singerName)) {
                    JSONObject voiceResult = new JSONObject();
                    voiceResult.put("extra","");
                    voiceResult.put("clientContext","ACTOR_SEARCH");
                    voiceResult.put("params",singerName);
                    results.add(voiceResult);
                }
                if(AppNavigator.getInstance().getCurrentActivity() instanceof  MainActivity){
                    dispatchCommand(results.toJSONString());
                }else{
                    replyNotSupportedHere();
                }
            } catch (Exception e) {
                replyNotUnderstood();
            }
        }else if(command.startsWith("JMKFUN")){
            feedback.begin(intent);
            try {
                // The six characters of JMKFUN are stripped and the rest must parse as an integer:
                // JMKFUN12 gives code 12, sent as a number; JMKFUNx throws, is logged and answered
                // as not understood.
                int code = Integer.valueOf(command.substring(6));
                JSONArray results = new JSONArray();
                JSONObject voiceResult = new JSONObject();
                voiceResult.put("extra","");
                voiceResult.put("clientContext","MUSIC_CONTROL");
                voiceResult.put("params",code);
                results.add(voiceResult);
                if (AppNavigator.getInstance().getCurrentActivity() instanceof MainActivity) {
                    dispatchCommand(results.toJSONString());
                } else {
                    // The message here says the current screen does not support this function,
                    // unlike the generic not-supported reply used by searches.
                    feedback.feedback("当前界面不支持该功能", 3);
                }
            }catch (Exception e){
                Logger.d(e.toString());
                replyNotUnderstood();
            }
        } else if(command.startsWith("JMKPAGE")){
            // 切换界面功能
            feedback.begin(intent);
            try {
                // Whatever follows the seven-character JMKPAGE prefix is sent as a string, with no
                // screen check: JMKPAGE5 gives params "5", and a bare JMKPAGE gives an empty
                // string.
                String id = command.substring(7);
                JSONArray results = new JSONArray();
                JSONObject voiceResult = new JSONObject();
                voiceResult.put("extra","");
                voiceResult.put("clientContext","PAGE_CHANGE");
                voiceResult.put("params",id);
                results.add(voiceResult);
                dispatchCommand(results.toJSONString());
            }catch (Exception e){
                Logger.d(e.toString());
                replyNotUnderstood();
            }
        }else {
            feedback.begin(intent);
            try {
                JSONArray results = new JSONArray();
                JSONObject voiceResult = new JSONObject();
                voiceResult.put("extra","");
                voiceResult.put("clientContext","TRANSPORT");
                voiceResult.put("params",command);
                results.add(voiceResult);
                dispatchCommand(results.toJSONString());
            }catch (Exception e){
                Logger.d(e.toString());
                replyNotUnderstood();
            }

        }
    }
}
