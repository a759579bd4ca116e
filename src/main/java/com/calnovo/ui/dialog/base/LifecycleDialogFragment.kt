/*
 * Dialog fragment that watches the lifecycle of its parent fragment, or of its activity when it
 * has no parent, and dismisses itself when that owner reaches the chosen event or is destroyed.
 * The observer is added in onAttach and removed in onDestroyView.
 */
package com.calnovo.ui.dialog.base

import android.content.Context

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

open class LifecycleDialogFragment : DialogFragment(), LifecycleEventObserver {

    private var dismissEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY

    /**
     * Exceptions from the dismissal are swallowed, so a lifecycle callback cannot fail on them.
     */
    open fun dismissSafely() {
        try {
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    protected fun setDismissEvent(event: Lifecycle.Event) {
        dismissEvent = event;
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment != null) {
            parentFragment!!.lifecycle.addObserver(this)
        } else {
            activity!!.lifecycle.addObserver(this)
        }
    }


    override fun onDestroyView() {
        if (parentFragment != null) {
            parentFragment!!.lifecycle.removeObserver(this)
        } else {
            activity!!.lifecycle.removeObserver(this)
        }
        super.onDestroyView()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_DESTROY always triggers, whatever dismissEvent is set to; the default event is
        // ON_DESTROY itself.
        if (dismissEvent == event || event == Lifecycle.Event.ON_DESTROY) {
            dismissSafely()
        }
    }

}
