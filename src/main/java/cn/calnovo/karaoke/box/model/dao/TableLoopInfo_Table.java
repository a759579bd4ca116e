package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link TableLoopInfo}, for conditions and ordering.
 */
public final class TableLoopInfo_Table {
    public static final Property<Long> id = new Property<>(TableLoopInfo.class, "id");
    public static final Property<String> serialNo = new Property<>(TableLoopInfo.class, "serialNo");

    private TableLoopInfo_Table() {
    }
}
