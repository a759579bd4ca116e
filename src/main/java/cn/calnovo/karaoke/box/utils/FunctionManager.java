/*
 * Decides whether each player feature is allowed by checking a list of forbidden ForbiddenBean
 * entries, kept as JSON in preferences and cached in memory. Each is-enabled check loads the list
 * lazily through getForbiddenList and returns false when the list contains that feature's
 * constant; isDefinitionEnabled also requires API level 23. setModelFunctions replaces the cache
 * and the stored JSON together, removing the preference when given null. The loader and the setter
 * are both synchronized on the single instance, so neither sees the other half done.
 */
package cn.calnovo.karaoke.box.utils;

import android.os.Build;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.model.net.ForbiddenBean;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Answers which player features the stored forbidden list switches off. With no list stored, every
 * feature here except HD quality is allowed. The list is the boot config's model functions.
 */
public class FunctionManager {

    /**
     * Probe values passed to List.contains by the checks below; a stored entry blocks a feature
     * only if ForbiddenBean.equals judges it equal to one of these.
     */
    public static final ForbiddenBean HD_QUALITY = new ForbiddenBean("0010", "超清", "0");
    public static final ForbiddenBean SOUND_EFFECT = new ForbiddenBean("0009", "音效", "0");
    public static final ForbiddenBean RECORD_SHARE = new ForbiddenBean("0008", "录音分享", "0");
    public static final ForbiddenBean LOOP = new ForbiddenBean("0001", "循环", "0");
    public static final ForbiddenBean SONG_LIST = new ForbiddenBean("0007", "点歌台", "0");
    public static final ForbiddenBean ORDERED = new ForbiddenBean("0006", "已点", "0");
    public static final ForbiddenBean PAUSE = new ForbiddenBean("0004", "暂停", "0");
    public static final ForbiddenBean SKIP_SONG = new ForbiddenBean("0005", "切歌", "0");
    public static final ForbiddenBean REPEAT_SING = new ForbiddenBean("0002", "重唱", "0");
    public static final ForbiddenBean ORIGINAL_VOCAL = new ForbiddenBean("0003", "原唱", "0");

    private static final FunctionManager INSTANCE = new FunctionManager();

    /**
     * Null means not loaded yet or nothing stored; in the second case getForbiddenList reads the
     * preference again on every call.
     */
    private List<ForbiddenBean> forbiddenList;

    private FunctionManager() {
    }

    public static FunctionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads from preferences on first call and then keeps the result cached until
     * setModelFunctions. Later writes to the preference by other code are not seen. Returns null
     * when nothing is stored.
     */
    private synchronized List<ForbiddenBean> getForbiddenList() {
        if (forbiddenList == null) {
            // The null default separates a missing key from a stored list, so an empty list stored
            // as "[]" parses to an empty list that allows every feature.
            String forbiddenListString = PreferenceStore.getInstance().getString(Preference.FORBIDDEN_FUC, null);
            if (forbiddenListString != null) {
                forbiddenList = JSON.parseArray(forbiddenListString, ForbiddenBean.class);
            }
        }
        return forbiddenList;
    }

    public boolean isDefinitionEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        // HD quality also needs API level 23 or above
        return ((forbiddenList == null || !forbiddenList.contains(HD_QUALITY)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public boolean isEffectEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        // Example: a stored list holding SOUND_EFFECT makes this false; a null or empty list makes
        // it true.
        return forbiddenList == null || !forbiddenList.contains(SOUND_EFFECT);
    }

    public boolean isReplayEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(REPEAT_SING);
    }

    public boolean isPointedEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(ORDERED);
    }

    public boolean isNextEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(SKIP_SONG);
    }

    public boolean isPauseEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(PAUSE);
    }

    public boolean isChooseSongEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(SONG_LIST);
    }

    public boolean isRecordEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(RECORD_SHARE);
    }

    public boolean isCycleEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(LOOP);
    }

    public boolean isTrackSwitchEnabled() {
        List<ForbiddenBean> forbiddenList = getForbiddenList();
        return forbiddenList == null || !forbiddenList.contains(ORIGINAL_VOCAL);
    }

    /**
     * Caches the caller's list object itself, so later changes the caller makes to that list are
     * seen by the checks; null clears both cache and preference, which allows every feature again,
     * HD still subject to the API level.
     */
    public synchronized void setModelFunctions(List<ForbiddenBean> forbiddenList) {
        this.forbiddenList = forbiddenList;
        if (forbiddenList == null) {
            PreferenceStore.getInstance().remove(Preference.FORBIDDEN_FUC);
        } else {
            PreferenceStore.getInstance().putString(Preference.FORBIDDEN_FUC, JSON.toJSONString(forbiddenList));
        }
    }
}
