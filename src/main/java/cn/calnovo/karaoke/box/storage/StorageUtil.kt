package cn.calnovo.karaoke.box.storage

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.calnovo.sdk.util.FileUtil
import java.io.File

/** The storages the app can write to, and the free space where it keeps its files. */
class StorageUtil private constructor() {

    /** Free bytes on the storage holding the app's root directory. */
    fun getLeftSizeBytes(context: Context): Long = StatFs(FileUtil.getRootDir(context).path).availableBytes

    /** The app's files directory on every mounted storage, internal included. */
    fun listAvailableStorage(context: Context?): List<StorageInfo> {
        if (context == null) return emptyList()
        val dirs = context.getExternalFilesDirs(null).filterNotNull()
            .filter { Environment.getExternalStorageState(it) == Environment.MEDIA_MOUNTED }
        return (dirs + context.filesDir).distinctBy(File::getAbsolutePath).map { StorageInfo(it.absolutePath) }
    }

    companion object {
        private val instance = StorageUtil()

        fun getInstance(): StorageUtil = instance
    }
}
