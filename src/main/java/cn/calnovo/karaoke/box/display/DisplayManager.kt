/*
 * Keeps at most one Presentation on a secondary display and uses it as the app's DanmuTarget.
 * setDualScreen(true) opens it on the first non-default display, and setDualScreen(false) closes
 * and forgets it. isDualScreen reports it only while it is showing. Incoming danmu are added as
 * text lines at the bottom, and the oldest is dropped once MAX_LINES is reached.
 */
package cn.calnovo.karaoke.box.display

import android.app.Presentation
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calnovo.sdk.view.danmu.DanmuBean
import lib.log.core.Logger

/**
 * The second screen (an HDMI display beside the main one). In dual-screen mode it shows the
 * danmu, newest at the bottom.
 */
object DisplayManager {
    /**
     * With 12 lines shown, a 13th removes the top one first.
     */
    private const val MAX_LINES = 12
    private var presentation: DanmuPresentation? = null

    fun isDualScreen(): Boolean = presentation?.isShowing == true

    fun getDanmuTarget(): DanmuTarget? = presentation

    fun getScreenCount(context: Context): Int = displays(context).size

    fun setDualScreen(context: Context, dual: Boolean) {
        if (!dual) {
            presentation?.dismiss()
            presentation = null
            return
        }
        // When the screen is already showing, nothing is rebuilt, so the lines on screen are kept.
        if (isDualScreen()) return
        // Without a second display the call does nothing, and presentation is left as it was.
        val display = displays(context).firstOrNull { it.displayId != Display.DEFAULT_DISPLAY } ?: return
        try {
            presentation = DanmuPresentation(context, display).also { it.show() }
        } catch (e: Exception) {
            Logger.d("second screen unavailable: $e")
            presentation = null
        }
    }

    private fun displays(context: Context): Array<Display> {
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as? android.hardware.display.DisplayManager
        // A missing display service counts as zero screens.
        return dm?.displays ?: emptyArray()
    }

    private class DanmuPresentation(context: Context, display: Display) : Presentation(context, display), DanmuTarget {
        private lateinit var lines: LinearLayout

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            lines = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.BOTTOM
                setBackgroundColor(Color.BLACK)
            }
            setContentView(lines)
        }

        override fun showDanmu(bean: DanmuBean) {
            // Danmu that arrive before onCreate has built the layout, or that have no text, are
            // dropped.
            if (!::lines.isInitialized || bean.content.isNullOrEmpty()) return
            val line = TextView(context).apply {
                text = bean.content
                textSize = 28f
                // A color that Color.parseColor rejects falls back to white.
                setTextColor(runCatching { Color.parseColor(bean.color) }.getOrDefault(Color.WHITE))
            }
            if (lines.childCount >= MAX_LINES) lines.removeViewAt(0)
            lines.addView(line)
        }
    }
}
