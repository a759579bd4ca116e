package cn.calnovo.karaoke.box.service;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.dao.TablePlayList_Table;
import lib.log.core.Logger;

/**
 * Tidies the app's database once per start, off the main thread: the stored play queue is cut
 * back to the queue's limit, keeping its first songs (pinned ones, then the earliest added).
 */
public final class DbDealService {
    private static final int MAX_QUEUE = 100;
    private static volatile boolean started;

    private DbDealService() {
    }

    public static void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        Thread worker = new Thread(DbDealService::trimQueue, "DbDealService");
        worker.setDaemon(true);
        worker.start();
    }

    private static void trimQueue() {
        try {
            List<TablePlayList> extra = SQLite.select().from(TablePlayList.class)
                .orderBy(TablePlayList_Table.topTime, false)
                .orderBy(TablePlayList_Table.addTime, true)
                .limit(Integer.MAX_VALUE).offset(MAX_QUEUE)
                .queryList();
            for (TablePlayList row : extra) {
                row.delete();
            }
            if (!extra.isEmpty()) {
                Logger.d("DbDealService: %d queue rows over the limit removed", extra.size());
            }
        } catch (Exception e) {
            Logger.d("DbDealService: " + e);
        }
    }
}
