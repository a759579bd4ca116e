package cn.calnovo.karaoke.box.utils.kotlin

import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock

/**
 * Measures this app's download speed from a starting point (the start of each play).
 */
class NetSpeedUtil private constructor() {
    private var startBytes = 0L
    private var startTime = 0L

    @Synchronized
    fun start() {
        startBytes = received()
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Bytes per second received since start(), or 0 before the first start or when the system
     * does not count traffic.
     */
    @Synchronized
    fun getSpeed(): Long {
        val elapsed = SystemClock.elapsedRealtime() - startTime
        val bytes = received()
        if (startTime == 0L || elapsed <= 0 || bytes < 0 || startBytes < 0) return 0
        return (bytes - startBytes) * 1000 / elapsed
    }

    private fun received(): Long = TrafficStats.getUidRxBytes(Process.myUid())

    companion object {
        val instance: NetSpeedUtil by lazy { NetSpeedUtil() }
    }
}
