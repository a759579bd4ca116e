package cn.calnovo.karaoke.box.utils.kotlin

import android.content.Context
import cn.calnovo.karaoke.box.app.App
import cn.calnovo.karaoke.box.consts.Preference
import cn.calnovo.karaoke.box.model.net.BootConfigBean
import cn.calnovo.karaoke.box.storage.PreferenceStore
import com.alibaba.fastjson.JSON

/**
 * The boot config from the server, kept in the preference store; an empty config until one was
 * saved. The same object is handed out until the next save.
 */
class BootConfigUtil private constructor() {
    private var owner: Context? = null
    private var config: BootConfigBean? = null

    @Synchronized
    fun getBootConfig(context: Context?): BootConfigBean {
        val app: Context = App.getInstance()
        config?.let { if (owner === app) return it }
        val json = PreferenceStore.getInstance().getString(Preference.BOOT_CONFIG, null)
        val loaded = json?.let { runCatching { JSON.parseObject(it, BootConfigBean::class.java) }.getOrNull() }
            ?: BootConfigBean()
        owner = app
        config = loaded
        return loaded
    }

    @Synchronized
    fun saveConfig(context: Context?, bootConfig: BootConfigBean) {
        owner = App.getInstance()
        config = bootConfig
        PreferenceStore.getInstance().putString(Preference.BOOT_CONFIG, JSON.toJSONString(bootConfig))
    }

    companion object {
        val instance: BootConfigUtil by lazy { BootConfigUtil() }
    }
}
