package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The app's database: play queue, loop list and the songs they refer to.
 */
@Database(name = DbCalnovo.NAME, version = DbCalnovo.VERSION)
public class DbCalnovo {
    public static final String NAME = "DbCalnovo";
    public static final int VERSION = 1;
}
