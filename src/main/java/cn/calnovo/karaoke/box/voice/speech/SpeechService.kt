/*
 * Android service that, on creation, registers every voice skill with the shared helper and then
 * sets its scene. It cannot be bound, and after the process is killed the system does not restart
 * it for pending start requests.
 */
package cn.calnovo.karaoke.box.voice.speech

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * DESC   : 语音服务
 */
class SpeechService : Service() {
    companion object {
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        DskSkillHelper.instance.registerAllSkills()
        DskSkillHelper.instance.setScene("晨星欢唱")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "cn.calnovo.karaoke.voiceservice.speech") {

        }
        return START_NOT_STICKY
    }
}
