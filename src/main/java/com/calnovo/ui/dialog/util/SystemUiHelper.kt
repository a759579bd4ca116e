package com.calnovo.ui.dialog.util

import com.calnovo.ui.dialog.DialogManager

/**
 * Hands the host window's systemUiVisibility to every dialog window that shows after it.
 */
object SystemUiHelper {
    @JvmStatic
    fun setSystemUiVisibility(visibility: Int) {
        DialogManager.systemUiVisibility = visibility
    }
}
