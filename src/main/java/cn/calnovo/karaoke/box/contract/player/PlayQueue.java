package cn.calnovo.karaoke.box.contract.player;

import java.util.List;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;

/**
 * A list of songs to play, with its play mode, its current song and the vocal track in use.
 */
public interface PlayQueue {
    PlayModel getCurrentModel();

    /** The mode after the current one in the cycle ORDER, SINGLE, RECYCLE. */
    PlayModel getNextModel();

    void setCurrentModel(PlayModel playModel);

    MusicListInfoBean.MusicInfo findMusic(String serialNo);

    List<MusicListInfoBean.MusicInfo> getMusicList();

    MusicListInfoBean.MusicInfo getCurrentMusic();

    /** The song {@link #findMusicInfo(PlayModel)} would pick for the current mode, without moving. */
    MusicListInfoBean.MusicInfo getNextMusic();

    /** Moves to the song the given mode plays after the current one and returns it (null: none). */
    MusicListInfoBean.MusicInfo findMusicInfo(PlayModel playModel);

    /** Switches between the original and the accompaniment track and returns the new one. */
    PlayTrack nextTrack();

    PlayTrack getCurrentTrack();
}
