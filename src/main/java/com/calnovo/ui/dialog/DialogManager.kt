/*
 * Process-wide registry of managed dialogs keyed by tag. It decides by level whether a new dialog
 * may appear and dismisses the ones it displaces.
 */
package com.calnovo.ui.dialog

import com.calnovo.ui.dialog.base.BaseDialogFragment

object DialogManager {
    private val dialogs = LinkedHashMap<String, BaseDialogFragment>()

    // 弹窗窗口使用的 systemUiVisibility
    var systemUiVisibility = 0

    var keyCallback: BaseDialogFragment.KeyCallback? = null
        private set

    /**
     * Walks the dialogs in the order they were added. A duplicate tag or a higher-level entry
     * refuses. An equal level allows, unless it is Integer.MAX_VALUE. Each lower-level entry
     * reached first is dismissed and removed. For example, with levels 1 then 5, asking for 3
     * dismisses the level-1 dialog and then returns false at the level-5 one.
     */
    @Synchronized
    fun canShow(tag: String, level: Int): Boolean {
        if (dialogs.containsKey(tag)) return false
        val iterator = dialogs.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.value.config.level > level) return false
            if (next.value.config.level == level) return level != Integer.MAX_VALUE
            next.value.dismiss()
            iterator.remove()
        }
        return true
    }

    @Synchronized
    fun addDialog(tag: String, dialog: BaseDialogFragment) {
        dialogs[tag] = dialog
    }

    @Synchronized
    fun removeDialog(tag: String) {
        if (dialogs.containsKey(tag)) {
            dialogs.remove(tag)
        }
    }

    @Synchronized
    fun dismissAll() {
        val iterator = dialogs.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            next.value.dismiss()
            iterator.remove()
        }
    }

    /**
     * Keeps only dialogs whose level equals the argument; all others are dismissed and dropped.
     */
    @Synchronized
    fun dismissOthers(level: Int) {
        val iterator = dialogs.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.value.config.level != level) {
                next.value.dismiss()
                iterator.remove()
            }
        }
    }
}
