package cn.calnovo.karaoke.box.utils.kotlin

import android.content.Context
import cn.calnovo.karaoke.box.app.App
import cn.calnovo.karaoke.box.consts.Preference
import cn.calnovo.karaoke.box.model.net.ConfigBean
import cn.calnovo.karaoke.box.storage.PreferenceStore
import com.alibaba.fastjson.JSON

/**
 * The app config from the server, kept in the preference store; null until one was saved. The
 * same object is handed out until the next save, so changes made to it are seen by all callers.
 */
class ConfigInfoUtil private constructor() {
    private var owner: Context? = null
    private var config: ConfigBean? = null

    @Synchronized
    fun getConfig(context: Context?): ConfigBean? {
        val app: Context = App.getInstance()
        if (owner !== app) {
            val json = PreferenceStore.getInstance().getString(Preference.APP_CONFIG, null)
            config = json?.let { runCatching { JSON.parseObject(it, ConfigBean::class.java) }.getOrNull() }
            owner = app
        }
        return config
    }

    @Synchronized
    fun saveConfig(context: Context?, appConfig: ConfigBean) {
        owner = App.getInstance()
        config = appConfig
        PreferenceStore.getInstance().putString(Preference.APP_CONFIG, JSON.toJSONString(appConfig))
    }

    /**
     * Whether songs cached on this device may be played from the cache.
     */
    fun isLocalPlayEnabled(): Boolean = getConfig(null)?.localMusicEnabled == 1

    companion object {
        val instance: ConfigInfoUtil by lazy { ConfigInfoUtil() }
    }
}
