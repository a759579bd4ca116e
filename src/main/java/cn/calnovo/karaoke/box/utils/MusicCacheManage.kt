/*
 * Trims the local song cache once the stored song count exceeds the limit from the boot
 * configuration. checkLimited works on a background coroutine: it waits for the limit, compares it
 * with the store's count, then asks the store for songs in batches of up to 500 and deletes each
 * one's file and record. The song currently playing is skipped. cancelJobs stops running checks.
 */
package cn.calnovo.karaoke.box.utils

import android.util.Log
import cn.calnovo.karaoke.box.app.App
import cn.calnovo.karaoke.box.db.MusicStore
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean
import cn.calnovo.karaoke.box.player.core.PlayerController
import cn.calnovo.karaoke.box.storage.MusicFileManager
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil
import kotlin.LazyThreadSafetyMode
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MusicCacheManage {

    private val job = Job()

    /**
     * cancelJobs cancels only the children of job, so the scope stays usable for later checks.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private fun queryLocalMusicLimit(): Int? {
        val configuration =
            BootConfigUtil.instance.getBootConfig(App.getInstance())
        val localMusicLimitNum = configuration.localMusicLimitNum
        Log.d("music cache", "limited number: $localMusicLimitNum")
        return localMusicLimitNum
    }

    private fun queryCacheCount(): Long {
        return MusicStore.getMusicCount()
    }

    private fun deleteMusicList(musics: List<MusicListInfoBean.MusicInfo>) {
        musics.forEach {
            // A skipped song still counts toward the batch size, so a batch can delete one fewer
            // song than requested.
            if (PlayerController.getInstance().currentMusic != null && PlayerController.getInstance().currentMusic.serialNo == it.serialNo) {
                // the song currently playing is kept
            } else {
                MusicFileManager.getInstance().deleteMusic(it.serialNo)
                MusicStore.deleteMusic(it.serialNo)
                Log.d("music cache", "deleteMusic musics: $it")
            }
        }
    }

    /**
     * 删除数量控制值
     */
    private fun computeDeleteCount(isDiskFree: Boolean): Int {
        // 本地最大缓存数,超过此值则删除
        val limitNumber = queryLocalMusicLimit() ?: return 0

        // 10%
        val percent = ceil(limitNumber * 0.1f).toInt()

        // With isDiskFree it removes only the excess: a count of 1200 with a limit of 1000 gives
        // 200. Otherwise it removes 10% of the limit, rounded up: a limit of 1000 gives 100.
        return if (isDiskFree)
            (queryCacheCount() - limitNumber).toInt()
        else
            percent
    }

    fun checkLimited(fromDisk: Boolean) {
        scope.launch {
            var localLimit = queryLocalMusicLimit()
            // This polls once per second for as long as the configuration has no limit.
            while (localLimit == null) {
                delay(1000)
                localLimit = queryLocalMusicLimit()
            }
            val count = queryCacheCount()
            Log.d("music cache", "cache number: $count")
            if (count > localLimit) {
                // 需要删除的数量
                val deleteCount =
                    computeDeleteCount(fromDisk)
                Log.d("music cache", "should delete number: $deleteCount")
                val maxPer = 500f
                val maxCount = ceil(deleteCount / 500f).toInt()
                for (it in 0 until maxCount) {
                    // For example, a deleteCount of 1200 gives three batches. The surplus values
                    // are 2.4, 1.4 and 0.4, so the batch sizes are 500, 500 and 1200 % 500 = 200.
                    val surplus = (deleteCount.toFloat() - it * maxPer) / maxPer
                    val current = if (surplus >= 1) maxPer else deleteCount.toFloat() % maxPer
                    Log.d("music cache", "once delete number: $current")
                    MusicStore.queryMusics(current.toInt()).also {
                        Log.d("music cache", "query musics: ${it.size}")
                        deleteMusicList(it)
                    }
                }
            }
        }
    }

    fun cancelJobs() {
        job.cancelChildren()
    }

    companion object {
        /**
         * One shared instance is created on first access, under a lock.
         */
        val instance: MusicCacheManage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MusicCacheManage()
        }
    }
}
