/*
 * Registers this app with the external com.peasun.aispeech package by sending it a broadcast, but
 * only after confirming that package has a launch intent.
 */
package cn.calnovo.karaoke.box.voice.xiajie

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.calnovo.karaoke.box.app.App
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil

class XiajieUtil {
    companion object {
        /**
         * 单例模式
         */
        val instance: XiajieUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            XiajieUtil()
        }
    }

    private val category: Long = 64

    private var appInstalled = false


    /**
     * Caches only a positive answer: once a launch intent is found the result stays true, while a
     * missing package or a thrown exception is rechecked on every call.
     */
    private fun isAppInstalled(): Boolean {
        if (!appInstalled) {
            val intent = try {
                App.getInstance().packageManager?.getLaunchIntentForPackage("com.peasun.aispeech")
            } catch (e: Exception) {
                null
            }

            appInstalled = intent != null

        }
        return appInstalled
    }

    /**
     * 向下介管理中心注册
     */
    fun registerWithAssistant(context: Context?) {
        if (isAppInstalled()) {
            val intent = Intent()
            intent.action = "com.peasun.aispeech.action.app.register"
            val bundle = Bundle()
            // With a null context the package name is null and the broadcast below is skipped.
            bundle.putString("package_name", context?.packageName)
            bundle.putString("deviceId", DeviceInfoUtil.getInstance().deviceId)
            bundle.putLong("category", category)
            intent.putExtras(bundle)
            //定向广播
            intent.setPackage("com.peasun.aispeech")
            context?.sendBroadcast(intent)
        }
    }


}
