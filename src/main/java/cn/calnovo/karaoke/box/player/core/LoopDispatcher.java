package cn.calnovo.karaoke.box.player.core;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.dao.TablePlayList_Table;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * The songs the user ordered (table TablePlayList), at most {@link #MAX_SIZE}: songs put on top
 * first, latest on top first, then the others in the order they were added. The song playing
 * stays in the list: ORDER drops it when moving on, RECYCLE puts it back at the end and SINGLE
 * plays it again.
 */
public class LoopDispatcher extends PlayDispatcher {
    public static final int MAX_SIZE = 100;
    private static final LoopDispatcher INSTANCE = new LoopDispatcher();

    private LoopDispatcher() {
    }

    public static LoopDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void reload() {
        if (load()) {
            post();
        }
    }

    private boolean load() {
        List<String> serialNos = new ArrayList<>();
        for (TablePlayList row : SQLite.select().from(TablePlayList.class)
                .orderBy(TablePlayList_Table.topTime, false)
                .orderBy(TablePlayList_Table.addTime, true).queryList()) {
            serialNos.add(row.serialNo);
        }
        return replaceMusics(loadMusics(serialNos));
    }

    private static void post() {
        EventUtils.post(new EventPlayListUpdate(EventPlayListUpdate.Type.NORMAL));
    }

    /** Reads the list again and tells that it changed. */
    public void notifyChanged() {
        synchronized (this) {
            load();
        }
        post();
    }

    /** Adds the song at the end; a song already in the list keeps its place, a full list takes none. */
    public void add(TablePlayList row) {
        if (row == null || row.serialNo == null) {
            return;
        }
        synchronized (this) {
            if (indexOf(row.serialNo) < 0) {
                if (musics.size() >= MAX_SIZE) {
                    return;
                }
                row.addTime();
                row.save();
            }
        }
        notifyChanged();
    }

    /** Puts the song first, adding it if it is not in the list. */
    public synchronized void moveToTop(MusicInfo musicInfo) {
        if (musicInfo == null || musicInfo.getSerialNo() == null) {
            return;
        }
        TablePlayList row = new TablePlayList(musicInfo.getSerialNo());
        row.musicInfo = musicInfo;
        row.addTime();
        row.topTime();
        row.save();
        load();
    }

    public void remove(String serialNo) {
        synchronized (this) {
            deleteRow(serialNo);
            load();
        }
        post();
    }

    public synchronized void clear() {
        Delete.table(TablePlayList.class);
        musics.clear();
        setCurrentMusic(null);
    }

    public synchronized MusicInfo getHead() {
        return musics.isEmpty() ? null : musics.get(0);
    }

    public synchronized boolean contains(String serialNo) {
        return indexOf(serialNo) >= 0;
    }

    private static void deleteRow(String serialNo) {
        SQLite.delete(TablePlayList.class).where(TablePlayList_Table.serialNo.eq(serialNo)).execute();
    }

    @Override
    protected MusicInfo peek(PlayModel model) {
        int index = currentIndex();
        if (model == PlayModel.SINGLE && index >= 0) {
            return musics.get(index);
        }
        for (int i = 0; i < musics.size(); i++) {
            if (i != index) {
                return musics.get(i);
            }
        }
        return model == PlayModel.RECYCLE && index >= 0 ? musics.get(index) : null;
    }

    @Override
    protected MusicInfo advance(PlayModel model) {
        int index = currentIndex();
        if (index >= 0 && model != PlayModel.SINGLE) {
            MusicInfo played = musics.remove(index);
            if (model == PlayModel.RECYCLE) {
                TablePlayList row = new TablePlayList(played.getSerialNo());
                row.musicInfo = played;
                row.addTime();
                row.save();
                musics.add(played);
            } else {
                deleteRow(played.getSerialNo());
            }
            post();
        }
        if (model == PlayModel.SINGLE && index >= 0) {
            return musics.get(index);
        }
        return getHead();
    }
}
