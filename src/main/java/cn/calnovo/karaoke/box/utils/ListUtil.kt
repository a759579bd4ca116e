/*
 * Treats a null collection the same as an empty one.
 */
package cn.calnovo.karaoke.box.utils

/**
 * Null-safe collection checks.
 */
class ListUtil {
    companion object {
        fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
    }
}
