/*
 * Base for the view a UniversalDialog hosts: subclasses build the view in createView, tear it down
 * in destroyView and receive key events as an OnKeyListener. dialog must be assigned before it is
 * read.
 */
package com.calnovo.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup

/**
 * 弹窗内容抽象类
 */
abstract class DialogContent<T> : DialogInterface.OnKeyListener {

    lateinit var dialog: UniversalDialog


    /**
     * 创建内容视图
     */
    abstract fun createView(context: Context, parent: ViewGroup): View

    abstract fun destroyView()
}
