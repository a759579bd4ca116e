/*
 * Base dialog fragment that registers itself with DialogManager on show and builds its view from a
 * ViewBinding or a layout id. It routes keys first to a per-dialog listener and then to a global
 * callback, and runs Rx timers tied to its view. show asks DialogManager.canShow first and adds
 * the fragment once shown, and onDestroy removes it under the same tag. The dismissed flag records
 * whether the dialog went away by cancel or lifecycle dismissal rather than by dismiss(), and it
 * is passed to the destroy listener.
 */
package com.calnovo.ui.dialog.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

import com.calnovo.ui.dialog.DialogManager
import com.calnovo.ui.dialog.config.DialogConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

abstract class BaseDialogFragment : LifecycleDialogFragment(), DialogInterface.OnKeyListener {
    private var destroyCallback: DestroyListener? = null
    /**
     * Set while the view is torn down; startInterval and dismissAfterDelay refuse to run while it
     * is true.
     */
    private var destroyed = false
    private var dismissed = false
    private var externalKeyListener: DialogInterface.OnKeyListener? = null
    protected var binding: ViewBinding? = null
        private set
    private var pollDisposable: Disposable? = null
    private var showListener: ShowListener? = null
    private var tag = "bdf"
    private var timerDisposable: Disposable? = null
    private var intervalDisposable: Disposable? = null
    /**
     * When false, show and onDestroy skip DialogManager entirely, so the level rules do not apply.
     */
    private var managed = true

    interface DestroyListener {
        fun onDestroyed(wasDismissed: Boolean)
    }

    interface KeyCallback {
        fun handleKey(dialog: BaseDialogFragment, keyCode: Int, event: KeyEvent?): Boolean
    }

    interface ShowListener {
        fun onShown()
    }

    /**
     * Returning a binding makes onCreateView use its root; the default null falls back to
     * inflating layoutResId.
     */
    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? {
        return null
    }

    @get:StyleRes
    abstract val themeResId: Int

    abstract fun clearResources()

    @get:LayoutRes
    abstract val layoutResId: Int

    @get:NonNull
    abstract val config: DialogConfig

    abstract fun initDialog()

    /**
     * Applies the shared systemUiVisibility to the window, then the focusability from config, then
     * installs this fragment as the key listener; it runs after initDialog.
     */
    open fun setupDialog() {
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.decorView.systemUiVisibility = DialogManager.systemUiVisibility
            }
        }

        setFocusable(config.isFocusable)
        dialog?.setOnKeyListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, themeResId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding(inflater, container);
        return if (binding == null) {
            LayoutInflater.from(context).inflate(layoutResId, container, false);
        } else {
            return binding?.root
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Clears destroyed so the timers work again when the view is recreated. Any exception from
        // initDialog or setupDialog is printed and swallowed, and the show listener still fires.
        try {
            destroyed = false
            initDialog()
            setupDialog()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        showListener?.onShown()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling by back key or touch outside counts as dismissed for the destroy listener.
        dismissed = true
    }

    override fun onDestroy() {
        // Resources are cleared before unregistering, and the destroy listener is told last, after
        // the framework's own teardown.
        clearResources()

        if (managed) {
            DialogManager.removeDialog(tag)
        }
        super.onDestroy()
        destroyCallback?.onDestroyed(dismissed)
    }

    override fun onDestroyView() {
        // Disposing here stops timer and interval callbacks from reaching a view that no longer
        // exists.
        destroyed = true
        pollDisposable?.dispose()
        timerDisposable?.dispose()
        intervalDisposable?.dispose()
        super.onDestroyView()
        binding = null
    }

    /**
     * The external listener gets the key first. Only if it does not consume the key is
     * DialogManager.keyCallback asked, and a missing handler counts as not consumed.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (externalKeyListener?.onKey(dialog, keyCode, event) == true) {
            true
        } else DialogManager.keyCallback?.handleKey(this, keyCode, event) == true
    }

    /**
     * 防止重复实例化对象
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // A null tag shows nothing, and canShow may dismiss lower-level dialogs even when it then
        // refuses this one.
        val tagName = tag ?: return
        if (managed && !DialogManager.canShow(tagName, config.level)) return
        this.tag = tagName
        try {
            super.show(manager, tagName)
            if (managed) {
                DialogManager.addDialog(tagName, this)
            }
        } catch (e: Exception) {
            // If the normal show throws, the fragment is added with commitAllowingStateLoss
            // instead, which does not throw after the host state has been saved. The fragment is
            // registered only if that add succeeds.
            try {
                manager.beginTransaction().add(this, tagName).commitAllowingStateLoss()
                if (managed) {
                    DialogManager.addDialog(tagName, this)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // An explicit dismiss is recorded as not dismissed; exceptions from the framework are
        // swallowed.
        dismissed = false
        try {
            super.dismissAllowingStateLoss()
        } catch (_: Exception) {
        }
    }

    override fun dismissSafely() {
        super.dismissSafely()
        // The flag is set after the superclass call, because that call goes through
        // dismissAllowingStateLoss, which clears it.
        dismissed = true
    }

    open fun startInterval(
        initialDelay: Long,
        period: Long,
        disposableObserver: DisposableObserver<Long>
    ) {
        // Throws IllegalArgumentException once the view is destroyed. Any running interval is
        // disposed first, so at most one runs, and its ticks arrive on the main thread.
        checkNotDestroyed()
        intervalDisposable?.dispose()
        intervalDisposable = Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    fun dismissAfterDelay(delayMs: Long) {
        checkNotDestroyed()
        timerDisposable?.dispose()
        // The timer emits once and completes, and dismissal happens in onComplete on the main
        // thread. A later call replaces the pending timer.
        timerDisposable = Observable.timer(delayMs, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onNext(t: Long) {
                }

                override fun onError(throwable: Throwable) {
                }

                override fun onComplete() {
                    dismiss()
                }
            })
    }

    val isShowing: Boolean
        get() = isVisible

    private fun checkNotDestroyed() {
        if (destroyed) {
            throw IllegalArgumentException("DialogFragment is destroyed!");
        }

    }

    protected val isDismissed: Boolean
        get() = dismissed

    /**
     * Not focusable adds FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL, so the window takes no key
     * focus and touches outside it pass to windows behind; focusable clears both. Nothing happens
     * before the dialog and its window exist.
     */
    fun setFocusable(focusable: Boolean) {
        if (!focusable) {
            dialog?.let { dialog ->
                dialog.window?.let {
                    it.addFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    )
                }
            }
        } else {
            dialog?.let { dialog ->
                dialog.window?.let { window ->
                    window.clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    )
                }
            }
        }
    }

    fun setShowListener(listener: ShowListener) {
        showListener = listener
    }

    fun setKeyListener(listener: DialogInterface.OnKeyListener) {
        externalKeyListener = listener
    }

}
