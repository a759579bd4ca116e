package cn.calnovo.karaoke.box.utils;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

/**
 * The non-VIP order limit from the boot config: a non-VIP may order up to the limit of distinct
 * songs, and may switch tracks on those. The ordered songs are kept in the
 * preference store, so a restart does not reset the count. A limit of 0 or less means no
 * ordering through the limit.
 */
public class LimitManager {
    private static final LimitManager INSTANCE = new LimitManager();
    private int numberLimit;
    private Set<String> ordered;

    private LimitManager() {
    }

    public static LimitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setNumberLimit(int numberLimit) {
        this.numberLimit = numberLimit;
    }

    public synchronized int getLimitCount() {
        return numberLimit;
    }

    public synchronized boolean isLimitEnabled() {
        return numberLimit > 0;
    }

    private Set<String> ordered() {
        if (ordered == null) {
            ordered = new LinkedHashSet<>();
            List<String> stored = JSON.parseArray(PreferenceStore.getInstance().getString(Preference.LIMIT_ORDERED, "[]"), String.class);
            if (stored != null) {
                ordered.addAll(stored);
            }
        }
        return ordered;
    }

    /**
     * True for a song already ordered within the limit.
     */
    public synchronized boolean isAllowed(String serialNo) {
        return serialNo != null && ordered().contains(serialNo);
    }

    public synchronized boolean canOrder(String serialNo) {
        return isAllowed(serialNo) || (isLimitEnabled() && ordered().size() < numberLimit);
    }

    public synchronized void addOrdered(String serialNo) {
        if (serialNo != null && ordered().add(serialNo)) {
            PreferenceStore.getInstance().putString(Preference.LIMIT_ORDERED, JSON.toJSONString(ordered));
        }
    }
}
