package cn.calnovo.karaoke.box.player.core;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.calnovo.karaoke.box.contract.player.PlayQueue;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;

/**
 * A play queue over a list of songs kept in the database: its play mode, its vocal track and the
 * song it is on. Subclasses say which song each mode plays next.
 */
public abstract class PlayDispatcher implements PlayQueue {
    protected final List<MusicInfo> musics = new ArrayList<>();
    private PlayModel currentModel = PlayModel.ORDER;
    private PlayTrack currentTrack = PlayTrack.ORIGINAL;
    private MusicInfo currentMusic;

    /** Reads the list again from the database. */
    public abstract void reload();

    /** The song the mode plays after the current one, null when none. */
    protected abstract MusicInfo peek(PlayModel model);

    /** Moves on to the song the mode plays after the current one and returns it. */
    protected MusicInfo advance(PlayModel model) {
        return peek(model);
    }

    /** This queue is the one playing from now on. */
    public void activate() {
        reload();
        synchronized (this) {
            if (currentIndex() < 0) {
                currentMusic = null;
            }
        }
    }

    public synchronized boolean isAvailable() {
        return !musics.isEmpty();
    }

    /** Forgets the list and the current song, until the next reload. */
    public synchronized void release() {
        musics.clear();
        currentMusic = null;
    }

    @Override
    public synchronized PlayModel getCurrentModel() {
        return currentModel;
    }

    @Override
    public synchronized PlayModel getNextModel() {
        return currentModel.next();
    }

    @Override
    public synchronized void setCurrentModel(PlayModel playModel) {
        if (playModel != null) {
            currentModel = playModel;
        }
    }

    @Override
    public synchronized PlayTrack getCurrentTrack() {
        return currentTrack;
    }

    public synchronized void setCurrentTrack(PlayTrack playTrack) {
        if (playTrack != null) {
            currentTrack = playTrack;
        }
    }

    @Override
    public synchronized PlayTrack nextTrack() {
        currentTrack = currentTrack.other();
        return currentTrack;
    }

    @Override
    public synchronized MusicInfo getCurrentMusic() {
        return currentMusic;
    }

    public synchronized void setCurrentMusic(MusicInfo musicInfo) {
        currentMusic = musicInfo;
    }

    @Override
    public synchronized List<MusicInfo> getMusicList() {
        return new ArrayList<>(musics);
    }

    @Override
    public synchronized MusicInfo findMusic(String serialNo) {
        int index = indexOf(serialNo);
        if (index >= 0) {
            return musics.get(index);
        }
        return currentMusic != null && currentMusic.serialNoEquals(serialNo) ? currentMusic : null;
    }

    @Override
    public synchronized MusicInfo getNextMusic() {
        return peek(currentModel);
    }

    @Override
    public MusicInfo findMusicInfo(PlayModel playModel) {
        MusicInfo next;
        synchronized (this) {
            next = advance(playModel == null ? currentModel : playModel);
            currentMusic = next;
        }
        PlayHistoryManager.getInstance().add(next);
        return next;
    }

    /** Puts these songs in place of the list; true when that changed which songs, or their order. */
    protected synchronized boolean replaceMusics(List<MusicInfo> list) {
        boolean changed = list.size() != musics.size();
        for (int i = 0; !changed && i < list.size(); i++) {
            changed = !list.get(i).serialNoEquals(musics.get(i).getSerialNo());
        }
        musics.clear();
        musics.addAll(list);
        return changed;
    }

    /** Index of the song in the list, -1 when it is not there. */
    protected int indexOf(String serialNo) {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).serialNoEquals(serialNo)) {
                return i;
            }
        }
        return -1;
    }

    protected int currentIndex() {
        return currentMusic == null ? -1 : indexOf(currentMusic.getSerialNo());
    }

    /** The stored songs of these serial numbers, in the same order; unknown ones are left out. */
    protected static List<MusicInfo> loadMusics(List<String> serialNos) {
        Map<String, MusicInfo> bySerial = new HashMap<>();
        if (!serialNos.isEmpty()) {
            for (MusicInfo info : SQLite.select().from(MusicInfo.class)
                    .where(Operator.<String>op("serialNo").in(serialNos)).queryList()) {
                bySerial.put(info.getSerialNo(), info);
            }
        }
        List<MusicInfo> list = new ArrayList<>();
        for (String serialNo : serialNos) {
            MusicInfo info = bySerial.get(serialNo);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }
}
