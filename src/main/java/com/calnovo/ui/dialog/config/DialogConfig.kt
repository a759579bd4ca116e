package com.calnovo.ui.dialog.config

/**
 * 弹窗配置: level orders stacked dialogs (see DialogManager.canShow); a dialog that is not
 * focusable lets keys and outside touches through.
 */
data class DialogConfig(var level: Int = 0, var isFocusable: Boolean = true)
