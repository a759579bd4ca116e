/*
 * Collects the voice skill names the box answers to and hands them, in two batches, to the object
 * held in mPendingCallback. It also restarts that object's wakeup when switching scenes. The
 * helper is a lazily built singleton, so every caller shares the same mPendingCallback.
 * registerAllSkills sends the control words first and the context word second. Every call on
 * mPendingCallback goes through ?., so while it is null each method returns without doing
 * anything.
 */
package cn.calnovo.karaoke.box.voice.speech

class DskSkillHelper private constructor() {
    fun release() {
        mPendingCallback?.release()
    }

    fun reset() {
        mPendingCallback?.reset()
    }

    private var mPendingCallback: b.a.a.a.a.a? = null

    companion object {
        /**
         * 单例模式
         */
        val instance: DskSkillHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DskSkillHelper()
        }
    }

    /**
     * 注册所有的技能
     */
    fun registerAllSkills() {
        registerControlWords(mPendingCallback)
        registerContextWords(mPendingCallback)
    }


    /**
     * DSK设置唤醒场景
     */
    fun enterNormalScene() {
        // Wakeup is stopped before it is started, so it ends up restarted rather than left
        // stopped.
        setScene("普通场景")
        mPendingCallback?.stopWakeup()
        mPendingCallback?.startWakeup()
    }

    fun setScene(scene: String) {
    }

    /**
     * 空实现的技能回调
     */
    private fun createEmptyCallback(): b.a.a.a.a.b.a {
        return object : b.a.a.a.a.b.a {
        }
    }


    /**
     * Builds one list of 27 names: eight skill names, three page and season names, then the 16
     * music action names appended by addMusicControlWords. It passes the list with a callback that
     * overrides nothing and the flag 1.
     */
    private fun registerControlWords(callback: b.a.a.a.a.a?) {
        //常用语：
        val controlWords = ArrayList<String>().apply {
            /**下面是所有技能句*/
            add("DUI.MediaController.TV.OpenHomeCategory")
            add("DUI.MediaController.Search")
            add("DUI.MediaController.Sing")
            add("set.voicemode")
            add("tvcontrol.k.goback")
            add("tvcontrol.x.returnhome")
            add("tvsettings.x.opennetsetting")
            add("tvsettings.x.opensyssetting")
            /**上面是所有技能句*/

            add("mediacontrol.x.seasons")
            add("mediacontrol.x.nextpage")
            add("mediacontrol.x.prevpage")

            // Appends to the list being built, so the music names follow the entries above in the
            // same order.
            addMusicControlWords(this)
        }

        val skillCallback = createEmptyCallback()
        callback?.onCommand(controlWords, skillCallback, 1)
    }

    private fun registerContextWords(callback: b.a.a.a.a.a?) {
        val contextWords = ArrayList<String>().apply {
            add("context.input.text")
        }

        // Uses its own empty callback object, not createEmptyCallback(), for context words.
        val contextCallback = object : b.a.a.a.a.b.a {}
        // When called from registerAllSkills, this single-entry list is sent after the control
        // words.
        callback?.onCommand(contextWords, contextCallback, 1)
    }

    /**
     * Adds the music words to the control word list, in place.
     */
    private fun addMusicControlWords(controlWords: ArrayList<String>) {
        controlWords.add(SpeechMusicControlAction.SINGLE.`fun`)
        controlWords.add(SpeechMusicControlAction.ORDER.`fun`)
        controlWords.add(SpeechMusicControlAction.MUSIC_REPLAY.`fun`)
        controlWords.add(SpeechMusicControlAction.TRACK_FIRST.`fun`)
        controlWords.add(SpeechMusicControlAction.TRACK_SECOND.`fun`)
        controlWords.add(SpeechMusicControlAction.PLAY_START.`fun`)
        controlWords.add(SpeechMusicControlAction.RESUME_PLAY.`fun`)
        controlWords.add(SpeechMusicControlAction.PLAY_PAUSE.`fun`)
        controlWords.add(SpeechMusicControlAction.NEXT_SONG.`fun`)
        controlWords.add(SpeechMusicControlAction.SWITCH.`fun`)
        controlWords.add(SpeechMusicControlAction.RECORDER.`fun`)
        controlWords.add(SpeechMusicControlAction.RECORDER_STOP.`fun`)
        controlWords.add(SpeechMusicControlAction.RECYCLE.`fun`)
        controlWords.add(SpeechMusicControlAction.STAR.`fun`)
        controlWords.add(SpeechMusicControlAction.UNSTAR.`fun`)
        controlWords.add(SpeechMusicControlAction.FULLSCREEN.`fun`)
    }
}
