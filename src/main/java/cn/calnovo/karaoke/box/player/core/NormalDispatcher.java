package cn.calnovo.karaoke.box.player.core;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.model.dao.TableLoopInfo;
import cn.calnovo.karaoke.box.model.dao.TableLoopInfo_Table;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * The loop list (table TableLoopInfo, in the order it was stored), played round and round while
 * the user has ordered nothing. Playing never changes it: SINGLE repeats the current song, the
 * other modes go on to the next one and from the last back to the first.
 */
public class NormalDispatcher extends PlayDispatcher {
    private static final NormalDispatcher INSTANCE = new NormalDispatcher();

    private NormalDispatcher() {
    }

    public static NormalDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void reload() {
        List<String> serialNos = new ArrayList<>();
        for (TableLoopInfo row : SQLite.select().from(TableLoopInfo.class)
                .orderBy(TableLoopInfo_Table.id, true).queryList()) {
            serialNos.add(row.serialNo);
        }
        if (replaceMusics(loadMusics(serialNos))) {
            EventUtils.post(new EventPlayListUpdate(EventPlayListUpdate.Type.LOOP));
        }
    }

    @Override
    protected MusicInfo peek(PlayModel model) {
        if (musics.isEmpty()) {
            return null;
        }
        int index = currentIndex();
        if (model == PlayModel.SINGLE && index >= 0) {
            return musics.get(index);
        }
        return musics.get((index + 1) % musics.size());
    }
}
