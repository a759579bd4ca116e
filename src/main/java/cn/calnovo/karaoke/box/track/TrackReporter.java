/*
 * Callers set session values and page info, then report dots and events. Each report method builds
 * an ordered JSONObject of properties and hands it to add, which stamps and queues it under the
 * instance lock. upload takes a copy of the queue and the header values and empties the queue
 * inside the lock, then logs outside it, so reports made during logging go into the next batch.
 */
package cn.calnovo.karaoke.box.track;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.track.TrackType;
import lib.log.core.Logger;

/**
 * The app's usage tracker. Each dot or event becomes a record (name, time, session, current page
 * info, properties) kept in a bounded queue; {@link #upload()} sends the queue, together with the
 * session values set so far, to the log and empties it.
 */
public class TrackReporter {
    /**
     * When the queue already holds this many records, add drops the oldest before appending, so
     * the queue never grows past it.
     */
    private static final int MAX_PENDING = 200;
    private static final TrackReporter INSTANCE = new TrackReporter();

    /**
     * Created once with the single instance, so it stays the same for the whole process; every
     * record and every upload header carries it.
     */
    private final String session = UUID.randomUUID().toString();
    /**
     * Holds one value per TrackType, so setting a type again replaces its value; upload writes
     * them in the enum's declaration order.
     */
    private final Map<TrackType, String> values = new EnumMap<>(TrackType.class);
    private final List<JSONObject> pending = new ArrayList<>();
    private String pageInfo;

    private TrackReporter() {
    }

    public static TrackReporter getInstance() {
        return INSTANCE;
    }

    public String getSession() {
        return session;
    }

    public synchronized void updatePageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public synchronized void setValue(TrackType type, String value) {
        values.put(type, value);
    }

    public void report(TrackDot dot, Map<TrackConst, Object> properties) {
        // The true argument makes the JSONObject keep insertion order, so properties are logged in
        // the order they were put.
        JSONObject props = new JSONObject(true);
        if (properties != null) {
            for (Map.Entry<TrackConst, Object> e : properties.entrySet()) {
                props.put(e.getKey().name(), e.getValue());
            }
        }
        add(dot.name(), props);
    }

    /**
     * The session argument is kept only as a property; add still stamps the reporter's own session
     * on the record.
     */
    public void report(String pageCode, TrackType type, String session) {
        JSONObject props = new JSONObject(true);
        props.put("pageCode", pageCode);
        props.put("session", session);
        add(type.name(), props);
    }

    /** An event with its arguments in order. */
    public void reportEvent(TrackType type, String... args) {
        JSONObject props = new JSONObject(true);
        // A null varargs array is stored as an empty array, so the props always carry args.
        props.put("args", args == null ? new String[0] : args);
        add(type.name(), props);
    }

    public void trackSong(TrackType type, MusicListInfoBean.MusicInfo music) {
        JSONObject props = new JSONObject(true);
        if (music != null) {
            props.put("serialNo", music.getSerialNo());
            props.put("name", music.getNameNorm());
            props.put("charge", music.getCharge());
        }
        add(type.name(), props);
    }

    /** An order: source 1 remote, 2 phone; type 1 queued, 2 played at once. */
    public void trackOrder(int source, MusicListInfoBean.MusicInfo music, int type) {
        JSONObject props = new JSONObject(true);
        props.put("source", source);
        props.put("type", type);
        if (music != null) {
            props.put("serialNo", music.getSerialNo());
        }
        add("song_order", props);
    }

    public void upload() {
        List<JSONObject> batch;
        JSONObject head = new JSONObject(true);
        synchronized (this) {
            batch = new ArrayList<>(pending);
            pending.clear();
            head.put("session", session);
            for (Map.Entry<TrackType, String> e : values.entrySet()) {
                head.put(e.getKey().name(), e.getValue());
            }
        }
        Logger.d("track upload %s: %d records", head.toJSONString(), batch.size());
        for (JSONObject record : batch) {
            Logger.d("track %s", record.toJSONString());
        }
    }

    private synchronized void add(String name, JSONObject props) {
        JSONObject record = new JSONObject(true);
        record.put("event", name);
        record.put("time", System.currentTimeMillis());
        record.put("session", session);
        if (pageInfo != null) {
            record.put("page", pageInfo);
        }
        record.put("props", props);
        // Example: with 200 records pending, the next report removes the first one and appends,
        // leaving 200.
        if (pending.size() >= MAX_PENDING) {
            pending.remove(0);
        }
        pending.add(record);
    }
}
