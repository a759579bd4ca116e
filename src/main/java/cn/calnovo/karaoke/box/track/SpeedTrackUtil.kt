package cn.calnovo.karaoke.box.track

import cn.calnovo.karaoke.box.utils.kotlin.NetSpeedUtil
import lib.log.core.Logger

/**
 * Reports the download speed measured since the last play started.
 */
class SpeedTrackUtil private constructor() {

    fun upload() {
        Logger.d("track speed %d B/s", NetSpeedUtil.instance.getSpeed())
    }

    companion object {
        val instance: SpeedTrackUtil by lazy { SpeedTrackUtil() }
    }
}
