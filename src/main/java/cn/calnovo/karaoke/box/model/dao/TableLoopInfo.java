package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One song of the loop list (the background list played when the queue is empty), in {@link #id} order.
 */
@Table(database = DbCalnovo.class)
public class TableLoopInfo extends BaseModel {
    @PrimaryKey(autoincrement = true)
    public long id;

    @Column
    public String serialNo;

    public TableLoopInfo() {
    }

    public TableLoopInfo(String serialNo) {
        this.serialNo = serialNo;
    }
}
