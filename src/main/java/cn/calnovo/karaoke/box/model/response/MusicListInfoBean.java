/*
 * Holds one page of a server song list: the songs plus the paging figures (page, pageSize, total,
 * lastPage), kept exactly as they were sent. The nested MusicInfo does two jobs at once. It is a
 * fastjson-mapped song from the response, and it is a DBFlow table row in DbCalnovo. Only fields
 * marked @Column are stored. The runtime-only fields stay out of the table, and mDownState also
 * stays out of JSON.
 */
package cn.calnovo.karaoke.box.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import cn.calnovo.karaoke.box.model.dao.DbCalnovo;

/** One page of a song list. */
public class MusicListInfoBean {
    private List<MusicInfo> result;
    private int total;
    private int page;
    private int pageSize;
    private boolean lastPage;

    public List<MusicInfo> getResult() { return result; }
    public void setResult(List<MusicInfo> result) { this.result = result; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public boolean isLastPage() { return lastPage; }
    public void setLastPage(boolean lastPage) { this.lastPage = lastPage; }

    /** A song, also kept in the local database (queue, loop list, history, local songs). */
    @Table(database = DbCalnovo.class)
    public static class MusicInfo extends BaseModel {
        /** The charge value of a free song. */
        public static final int FREE = -1024;

        /**
         * serialNo is the table key, so two songs with the same serialNo are one row, and saving
         * the second overwrites the first.
         */
        @PrimaryKey
        public String serialNo;
        @Column
        public String nameNorm;
        @Column
        public String singerNameNorm;
        /**
         * Compare this against FREE to tell whether a song is free.
         */
        @Column
        public int charge;
        @Column
        public int hd;
        /**
         * Only the value 1 counts as collected; see isCollected.
         */
        @Column
        public int mediaIsFavorite;
        @Column
        public int mediaSrc;
        @Column
        public int playTimes;
        /** Pinyin initials of the name and of the singer, as the server sends them. */
        @Column
        public String py;
        @Column
        public String singerPy;

        /** 1 while this song is the one playing, when sent with the queue. */
        public int playing;
        /**
         * This field is skipped by fastjson in both directions and is not a column either. It
         * exists only in memory, so it starts at 0 on every object that is parsed or loaded.
         */
        @JSONField(serialize = false, deserialize = false)
        public int mDownState;

        public String getSerialNo() { return serialNo; }
        public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
        public String getNameNorm() { return nameNorm; }
        public void setNameNorm(String nameNorm) { this.nameNorm = nameNorm; }
        public String getSingerNameNorm() { return singerNameNorm; }
        public void setSingerNameNorm(String singerNameNorm) { this.singerNameNorm = singerNameNorm; }
        public int getCharge() { return charge; }
        public void setCharge(int charge) { this.charge = charge; }
        public int getHd() { return hd; }
        public void setHd(int hd) { this.hd = hd; }
        public int getMediaIsFavorite() { return mediaIsFavorite; }
        public void setMediaIsFavorite(int mediaIsFavorite) { this.mediaIsFavorite = mediaIsFavorite; }
        public int getMediaSrc() { return mediaSrc; }
        public void setMediaSrc(int mediaSrc) { this.mediaSrc = mediaSrc; }
        public int getPlayTimes() { return playTimes; }
        public void setPlayTimes(int playTimes) { this.playTimes = playTimes; }
        /**
         * py and singerPy have getters but no setters. As public fields they can still be set
         * directly.
         */
        public String getPy() { return py; }
        public String getSingerPy() { return singerPy; }

        /**
         * This only changes the object in memory. The new count reaches the table only when the
         * model is saved through BaseModel.
         */
        public void playTimesAdd() {
            playTimes++;
        }

        /**
         * serialize=false keeps this derived flag out of JSON built from the object, so only
         * mediaIsFavorite itself is written.
         */
        @JSONField(serialize = false)
        public boolean isCollected() {
            return mediaIsFavorite == 1;
        }

        /**
         * A null serialNo never matches, not even a null argument. For example, serialNo null with
         * other null gives false.
         */
        public boolean serialNoEquals(String other) {
            return serialNo != null && serialNo.equals(other);
        }

        @Override
        public String toString() {
            // Intended for logs. It shows the id, the song name and the singer.
            return "MusicInfo{" + serialNo + " " + nameNorm + " - " + singerNameNorm + "}";
        }
    }
}
