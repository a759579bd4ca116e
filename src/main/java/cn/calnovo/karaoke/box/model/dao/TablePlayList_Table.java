/*
 * Static holder, never instantiated, of typed column references used to build queries on
 * play-queue rows.
 */
package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link TablePlayList}, for conditions and ordering.
 */
public final class TablePlayList_Table {
    /**
     * Each name string has to match the TablePlayList field, since a misspelt one still compiles.
     */
    public static final Property<String> serialNo = new Property<>(TablePlayList.class, "serialNo");
    public static final Property<Long> addTime = new Property<>(TablePlayList.class, "addTime");
    public static final Property<Long> topTime = new Property<>(TablePlayList.class, "topTime");

    private TablePlayList_Table() {
    }
}
