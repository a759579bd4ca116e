/*
 * A Builder makes one dialog fragment and writes its settings into private fields before it is
 * shown; show then hands it to the Builder's FragmentManager under its tag. initDialog turns those
 * fields into views in the inflated layout and wires each ButtonItem to a view that runs its
 * listener and then dismisses. onStart sizes and places the window and focuses one button.
 * updateMessage and updateMessageRes may be called at any time; before the views exist they only
 * store the text.
 */
package com.calnovo.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.calnovo.ui.dialog.base.BaseDialogFragment
import com.calnovo.ui.dialog.config.DialogConfig

/**
 * 通用弹窗: a title, a message or a [DialogContent], and a row of buttons. A button click runs the
 * button's listener, then closes the dialog.
 */
class UniversalDialog : BaseDialogFragment() {

    /**
     * Runs before the dialog dismisses, and is given the view that was clicked.
     */
    fun interface OnActionClickListener {
        fun onClick(dialog: UniversalDialog, v: View)
    }

    /** Told once the dialog's window and views exist. */
    fun interface DialogListener {
        fun onDialogShown(dialog: UniversalDialog)
    }

    /**
     * The four empty subclasses below, and paired setters such as setText and setTextRes, are only
     * other names for the same item and settings.
     */
    open class ButtonItem {
        @StringRes
        internal var textRes = 0
        internal var highlight = false
        internal var focused = false
        @LayoutRes
        internal var layoutRes = 0
        internal var listener: OnActionClickListener? = null
        /**
         * Set by createButtonView, so it stays null until the dialog has built its views.
         */
        var view: View? = null
            internal set

        fun setText(@StringRes resId: Int): ButtonItem = apply { textRes = resId }
        fun setTextRes(@StringRes resId: Int): ButtonItem = setText(resId)
        fun setHighlight(highlight: Boolean): ButtonItem = apply { this.highlight = highlight }
        fun setHighlighted(highlight: Boolean): ButtonItem = setHighlight(highlight)
        fun setFocused(focused: Boolean): ButtonItem = apply { this.focused = focused }
        fun setDefaultFocus(focused: Boolean): ButtonItem = setFocused(focused)
        fun setLayoutRes(@LayoutRes layout: Int): ButtonItem = apply { layoutRes = layout }
        fun setOnClickListener(listener: OnActionClickListener?): ButtonItem =
            apply { this.listener = listener }
    }

    class Button : ButtonItem()
    class DialogButton : ButtonItem()
    class ButtonBuilder : ButtonItem()
    class Action : ButtonItem()

    private var hostManager: FragmentManager? = null
    /**
     * Without a tag from the Builder, the identity hash gives each dialog its own tag in practice.
     */
    private var dialogTag: String = "UniversalDialog@" + System.identityHashCode(this)
    /**
     * Text wins over titleRes, and 0 in either res field means none.
     */
    private var title: CharSequence? = null
    private var titleRes = 0
    private var showTitle = true
    private var message: CharSequence? = null
    private var messageRes = 0
    private var content: DialogContent<*>? = null
    private var contentView: View? = null
    private val buttons = ArrayList<ButtonItem>()
    /**
     * -1 names no button, so getOrNull gives null and onStart falls back to the first button with
     * focused set.
     */
    private var focusIndex = -1
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Negative values leave the theme's dim and animations alone; only values of 0 or more are
     * written to the window.
     */
    private var dimAmount = -1f
    private var windowAnimations = -1
    private var transparentBackground = false
    private var background: Drawable? = null
    private var backgroundRes = 0
    private var margin = 0
    private var gravity = Gravity.CENTER
    private var xOffset = 0
    private var yOffset = 0
    private var dialogListener: DialogListener? = null
    /**
     * Null until initDialog finds it, so showMessage returns early before the views exist.
     */
    private var messageView: TextView? = null

    override val themeResId: Int
        get() = R.style.UniversalDialog

    override val layoutResId: Int
        get() = R.layout.dialog_universal

    override val config = DialogConfig()

    override fun initDialog() {
        val root = requireView()
        val titleView = root.findViewById<TextView>(R.id.dialog_title)!!
        when {
            // Hidden when hideTitle was called or when neither title field is set.
            !showTitle || (title == null && titleRes == 0) -> titleView.visibility = View.GONE
            title != null -> titleView.text = title
            else -> titleView.setText(titleRes)
        }
        messageView = root.findViewById(R.id.dialog_message)
        showMessage()
        val container = root.findViewById<FrameLayout>(R.id.dialog_content)!!
        content?.let {
            it.dialog = this
            // A view made by content replaces any view given through setContentView.
            contentView = it.createView(requireActivity(), container)
            setKeyListener(it)
        }
        contentView?.let { container.addView(it) }
        val buttonBar = root.findViewById<LinearLayout>(R.id.dialog_buttons)!!
        buttonBar.visibility = if (buttons.isEmpty()) View.GONE else View.VISIBLE
        buttons.forEach { buttonBar.addView(createButtonView(it, buttonBar)) }
        when {
            // A transparent background wins over a drawable, which wins over a resource. With none
            // of them set, the layout's own background stays.
            transparentBackground -> root.background = null
            background != null -> root.background = background
            backgroundRes != 0 -> root.setBackgroundResource(backgroundRes)
        }
        // The margin becomes padding on all four sides of the root.
        if (margin != 0) root.setPadding(margin, margin, margin, margin)
        dialogListener?.onDialogShown(this)
    }

    private fun createButtonView(item: ButtonItem, parent: ViewGroup): View {
        val view = if (item.layoutRes != 0) {
            LayoutInflater.from(parent.context).inflate(item.layoutRes, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.dialog_universal_button, parent, false)
        }
        (view as? TextView)?.let { if (item.textRes != 0) it.setText(item.textRes) }
        if (item.highlight) view.setBackgroundResource(R.drawable.dialog_button_highlight_bg)
        // Every click dismisses the dialog, whether or not a listener is set.
        view.setOnClickListener {
            item.listener?.onClick(this, it)
            dismiss()
        }
        item.view = view
        return view
    }

    private fun showMessage() {
        val view = messageView ?: return
        when {
            message != null -> view.text = message
            messageRes != 0 -> view.setText(messageRes)
        }
        // Gone only when neither source is set. Calling updateMessage(null) after a messageRes was
        // set shows that resource again.
        view.visibility = if (message == null && messageRes == 0) View.GONE else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        // Width and height are pixels or the layout constants, wrap content by default. x and y
        // shift the window from the place gravity gives.
        window.setLayout(width, height)
        window.setGravity(gravity)
        window.attributes = window.attributes.apply {
            x = xOffset
            y = yOffset
            if (dimAmount >= 0) dimAmount = this@UniversalDialog.dimAmount
            if (windowAnimations >= 0) windowAnimations = this@UniversalDialog.windowAnimations
        }
        if (transparentBackground) window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With focusIndex 1 and two buttons, the second button gets focus. With 5, focus falls
        // back to the first button marked focused, and with neither, no button is focused. Posting
        // runs the request on a later pass of the main loop.
        val focus = buttons.getOrNull(focusIndex) ?: buttons.firstOrNull { it.focused }
        focus?.view?.let { it.post { it.requestFocus() } }
    }

    override fun clearResources() {
        // Only a DialogContent is told to destroy its view; a view from setContentView gets no
        // such call.
        content?.destroyView()
    }

    /**
     * This is the live list, but buttons added after initDialog get no view.
     */
    fun getButtons(): ArrayList<ButtonItem> = buttons

    fun updateMessage(text: String?) {
        message = text
        showMessage()
    }

    fun updateMessageRes(@StringRes resId: Int) {
        // Clears the text first, because text would otherwise win over the resource.
        message = null
        messageRes = resId
        showMessage()
    }

    fun show() {
        // Does nothing for a dialog made without the Builder, since its hostManager stays null.
        hostManager?.let { show(it, dialogTag) }
    }

    fun showDialog() = show()

    fun display() = show()

    fun closeDialog() = dismiss()

    /**
     * Every setter changes the one dialog made here, and build returns that same instance each
     * time.
     */
    class Builder @JvmOverloads constructor(manager: FragmentManager, tag: String? = null) {
        private val dialog = UniversalDialog().apply {
            hostManager = manager
            if (tag != null) dialogTag = tag
        }

        fun setTitle(@StringRes resId: Int) = apply { dialog.titleRes = resId }
        fun setTitle(text: String?) = apply { dialog.title = text }
        fun setTitleRes(@StringRes resId: Int) = setTitle(resId)
        fun setTitleText(text: String?) = setTitle(text)
        fun hideTitle() = apply { dialog.showTitle = false }
        fun setMessage(@StringRes resId: Int) = apply { dialog.messageRes = resId }
        fun setMessage(text: String?) = apply { dialog.message = text }
        fun setMessageRes(@StringRes resId: Int) = setMessage(resId)
        fun setContent(content: DialogContent<*>) = apply { dialog.content = content }
        fun setContentView(view: View) = apply { dialog.contentView = view }
        fun setWidth(px: Int) = apply { dialog.width = px }
        fun setHeight(px: Int) = apply { dialog.height = px }
        fun setTransparentBackground() = apply { dialog.transparentBackground = true }
        fun setBackground(drawable: Drawable?) = apply { dialog.background = drawable }
        fun setBackgroundResource(resId: Int) = apply { dialog.backgroundRes = resId }
        fun setDimAmount(amount: Float) = apply { dialog.dimAmount = amount }
        fun setWindowAnimations(resId: Int) = apply { dialog.windowAnimations = resId }
        fun setCancelable(cancelable: Boolean) = apply { dialog.isCancelable = cancelable }
        fun setLevel(level: Int) = apply { dialog.config.level = level }
        fun setDialogListener(listener: DialogListener) = apply { dialog.dialogListener = listener }
        fun setFocusIndex(index: Int) = apply { dialog.focusIndex = index }
        fun setMargin(px: Int) = apply { dialog.margin = px }
        // Resets gravity only; offsets set through setGravity stay.
        fun setCentered() = apply { dialog.gravity = Gravity.CENTER }

        fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) = apply {
            dialog.gravity = gravity
            dialog.xOffset = xOffset
            dialog.yOffset = yOffset
        }

        fun applyDefaultStyle() = apply {
            dialog.gravity = Gravity.CENTER
            dialog.dimAmount = 0.5f
        }

        fun addButton(button: ButtonItem) = apply { dialog.buttons.add(button) }
        fun addAction(action: ButtonItem) = addButton(action)
        fun build(): UniversalDialog = dialog
    }
}
