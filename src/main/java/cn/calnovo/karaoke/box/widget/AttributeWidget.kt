package cn.calnovo.karaoke.box.widget

import android.content.Context
import android.util.AttributeSet

import cn.calnovo.karaoke.box.view.MainTitleView

/**
 * DESC   : 属性控件
 */
open class AttributeWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : MainTitleView(context, attrs, defStyleAttr) {


}
