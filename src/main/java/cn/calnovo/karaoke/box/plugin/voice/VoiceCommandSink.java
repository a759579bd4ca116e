/*
 * Turns recognised voice commands, given as a JSON array, into app events. dispatch parses the
 * array and splits it, keeping order, into searches (song or singer) and other commands, and
 * passes each non-empty group to handleVoiceList or handleVoiceData, which do nothing in this
 * class. postVoiceList and postVoiceData parse a JSON array again through parse, set the optional
 * extra on each entry and post the matching EventUtils events. parse is the reader they share, and
 * it turns bad JSON into an empty list.
 */
package cn.calnovo.karaoke.box.plugin.voice;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.model.event.EventActorSearch;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventPage;
import cn.calnovo.karaoke.box.model.event.EventVoiceSearch;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.voice.model.MediaSeasonsBean;
import cn.calnovo.karaoke.box.voice.model.TurnPageBean;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;
import lib.log.core.Logger;

/**
 * Where an assistant's recognised commands (a JSON array of VoiceResultBean) arrive. dispatch
 * splits them into searches (handleVoiceList) and other commands (handleVoiceData); a source
 * that acts on them hands them on with postVoiceList/postVoiceData, which post them to the app.
 */
public class VoiceCommandSink {
    /**
     * Values matched against a result's client context. The first two mark searches in dispatch;
     * the other four pick the event in postVoiceData.
     */
    public static final String MUSIC_SEARCH = "MUSIC_SEARCH";
    public static final String ACTOR_SEARCH = "ACTOR_SEARCH";
    public static final String MUSIC_CONTROL = "MUSIC_CONTROL";
    public static final String PAGE_CHANGE = "PAGE_CHANGE";
    public static final String MEDIA_SEASONS = "MEDIA_SEASONS";
    public static final String TURN_PAGE = "TURN_PAGE";

    public void dispatch(String json) {
        List<VoiceResultBean> results;
        try {
            results = JSON.parseArray(json, VoiceResultBean.class);
        } catch (Exception e) {
            Logger.d("voice: bad command " + json);
            return;
        }
        if (results == null || results.isEmpty()) {
            return;
        }
        List<VoiceResultBean> searches = new ArrayList<>();
        List<VoiceResultBean> commands = new ArrayList<>();
        for (VoiceResultBean result : results) {
            // Any context other than the two search values, null included, counts as a command.
            if (MUSIC_SEARCH.equals(result.getClientContext()) || ACTOR_SEARCH.equals(result.getClientContext())) {
                searches.add(result);
            } else {
                commands.add(result);
            }
        }
        // Searches are handed on before commands, and an empty group is never passed.
        if (!searches.isEmpty()) {
            handleVoiceList(searches);
        }
        if (!commands.isEmpty()) {
            handleVoiceData(commands);
        }
    }

    public void handleVoiceList(List<VoiceResultBean> voiceList) {
    }

    public void handleVoiceData(List<VoiceResultBean> voiceData) {
    }

    /**
     * A song search when a song was named (the song first), otherwise a singer search. extra, when
     * not empty, is set on each result.
     */
    protected void postVoiceList(String json, String extra) {
        List<VoiceResultBean> results = parse(json, extra);
        List<VoiceResultBean> songs = new ArrayList<>();
        List<VoiceResultBean> singers = new ArrayList<>();
        for (VoiceResultBean result : results) {
            // Entries with no params are skipped, so a search with no text posts nothing.
            if (TextUtils.isEmpty(result.getParams())) {
                continue;
            }
            (MUSIC_SEARCH.equals(result.getClientContext()) ? songs : singers).add(result);
        }
        if (!songs.isEmpty()) {
            // When any song is present, the singers are added after the songs and all go out as
            // one EventVoiceSearch, e.g. [b, a]. A list with only singers goes out as
            // EventActorSearch.
            songs.addAll(singers);
            EventUtils.post(new EventVoiceSearch(JSON.toJSONString(songs)));
        } else if (!singers.isEmpty()) {
            EventUtils.post(new EventActorSearch(JSON.toJSONString(singers)));
        }
    }

    /** Each command in turn: key functions, page codes, list picks and page turns. */
    protected void postVoiceData(String json, String extra) {
        for (VoiceResultBean result : parse(json, extra)) {
            String context = result.getClientContext();
            String params = result.getParams();
            // A missing or non-numeric params throws inside this block. It is logged and the loop
            // goes on to the next command.
            try {
                if (MUSIC_CONTROL.equals(context)) {
                    EventUtils.post(new EventKeyFunction(Integer.parseInt(params.trim())));
                } else if (PAGE_CHANGE.equals(context)) {
                    EventUtils.post(new EventPage(params, EventPage.VOICE_FLAG));
                } else if (MEDIA_SEASONS.equals(context)) {
                    EventUtils.post(JSON.parseObject(params, MediaSeasonsBean.class));
                } else if (TURN_PAGE.equals(context)) {
                    EventUtils.post(JSON.parseObject(params, TurnPageBean.class));
                } else {
                    Logger.d("voice: unsupported command " + result);
                }
            } catch (Exception e) {
                Logger.d("voice: bad command " + result + ": " + e);
            }
        }
    }

    private static List<VoiceResultBean> parse(String json, String extra) {
        List<VoiceResultBean> results = null;
        try {
            results = JSON.parseArray(json, VoiceResultBean.class);
        } catch (Exception e) {
            Logger.d("voice: bad command " + json);
        }
        // Bad or empty JSON gives an empty list, so the callers post nothing.
        if (results == null) {
            return new ArrayList<>();
        }
        // Each parsed bean is changed in place to carry extra; an empty or null extra leaves them
        // as parsed.
        if (!TextUtils.isEmpty(extra)) {
            for (VoiceResultBean result : results) {
                result.setExtra(extra);
            }
        }
        return results;
    }
}
