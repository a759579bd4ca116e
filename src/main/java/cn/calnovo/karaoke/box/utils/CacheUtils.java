package cn.calnovo.karaoke.box.utils;

import android.content.Context;

import java.util.List;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps songs and their favourite state on the device in step with the server.
 */
public final class CacheUtils {
    /** collectMusic actions. */
    private static final int ACTION_COLLECT = 1;
    private static final int ACTION_UNCOLLECT = 2;

    private CacheUtils() {
    }

    /**
     * Flips the song's favourite state at once and tells the server; if the server refuses, the
     * state flips back. Every change is posted as EventStarChanged. Without a user nothing happens.
     */
    public static void toggleCollect(Context context, final MusicListInfoBean.MusicInfo music) {
        UserBean user = UserInfoUtil.getInstance().getUserInfo();
        if (music == null || user == null) {
            return;
        }
        final boolean star = !music.isCollected();
        setStar(music, star);
        ApiClient.getInstance().collectMusic(new PostMusicCollect.MusicCollect(music.getSerialNo()),
                star ? ACTION_COLLECT : ACTION_UNCOLLECT, user.uuid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    setStar(music, !star);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setStar(music, !star);
            }
        });
    }

    private static void setStar(MusicListInfoBean.MusicInfo music, boolean star) {
        music.setMediaIsFavorite(star ? 1 : 0);
        EventUtils.post(new EventStarChanged(music, star));
    }

    /**
     * Stores the songs in the local song table, so they can be shown and played later.
     */
    public static void cacheSongs(List<MusicListInfoBean.MusicInfo> songs) {
        if (songs == null) {
            return;
        }
        for (MusicListInfoBean.MusicInfo song : songs) {
            song.save();
        }
    }
}
