package cn.calnovo.karaoke.box.db

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo
import cn.calnovo.karaoke.box.storage.MusicFileManager
import com.raizlabs.android.dbflow.sql.language.Operator
import com.raizlabs.android.dbflow.sql.language.SQLite

/** The songs stored on the device, read from the song folder; details come from the song table. */
object MusicStore {

    @JvmStatic
    fun getMusicCount(): Long = MusicFileManager.getInstance().listMusicFiles().size.toLong()

    /** The [limit] songs stored longest ago. */
    @JvmStatic
    fun queryMusics(limit: Int): List<MusicInfo> {
        val serials = MusicFileManager.getInstance().listMusicFiles().take(limit).map { it.name }
        if (serials.isEmpty()) return emptyList()
        val known = SQLite.select().from(MusicInfo::class.java)
            .where(Operator.op<String>("serialNo").`in`(serials)).queryList()
            .associateBy { it.serialNo }
        return serials.map { known[it] ?: MusicInfo().apply { serialNo = it } }
    }

    /** Drops the song from the device store. */
    @JvmStatic
    fun deleteMusic(serialNo: String) {
        MusicFileManager.getInstance().deleteMusic(serialNo)
    }
}
