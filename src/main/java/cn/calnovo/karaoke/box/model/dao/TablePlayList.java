package cn.calnovo.karaoke.box.model.dao;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One ordered song of the play queue, one row per serial number: when it was ordered and, if it was
 * moved to the top, when (0 otherwise).
 */
@Table(database = DbCalnovo.class)
public class TablePlayList extends BaseModel {
    @PrimaryKey
    public String serialNo;

    @Column
    public long addTime;

    @Column
    public long topTime;

    /** The song itself, kept in its own table; not stored with this row. */
    public MusicListInfoBean.MusicInfo musicInfo;

    public TablePlayList() {
    }

    public TablePlayList(String serialNo) {
        this.serialNo = serialNo;
    }

    public void addTime() {
        addTime = System.currentTimeMillis();
    }

    public void topTime() {
        topTime = System.currentTimeMillis();
    }
}
