/*
 * A television home-screen title bar that inflates its layout, binds its child views and adjusts
 * their visibility by device platform code, channel and build type, then exposes setters the host
 * screen calls to show user data. setUserInfo feeds the VIP label and a ViewFlipper of marquee
 * texts through setHeaderScrollText, addScrollTexts and createScrollTextView, and hides the
 * flipper through hideVipScroll when nothing is to scroll. Click and focus listeners handed in by
 * the host are stored in fields and attached to the focusable blocks. The vipLay block keeps its
 * own focus listener, which forwards to the stored listener and recolours the scrolling texts.
 */
package cn.calnovo.karaoke.box.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.annotation.IdRes
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl
import cn.calnovo.karaoke.box.model.event.EventLittleFlag
import cn.calnovo.karaoke.box.model.net.UserBean
import cn.calnovo.karaoke.box.ott.R
import cn.calnovo.karaoke.box.utils.APPUtils
import cn.calnovo.karaoke.box.utils.ClockUtil
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil
import cn.calnovo.karaoke.box.utils.ListUtil
import cn.calnovo.karaoke.box.utils.UserInfoUtil
import cn.calnovo.karaoke.box.utils.ViewLayoutUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.calnovo.sdk.util.StringUtil
import com.calnovo.sdk.util.glide.GlideOptionsManager
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.ArrayList

open class MainTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Read at focus time by vipLay's listener from initViewState, so a listener set later through
     * setItemFocusChangeListener still takes effect.
     */
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var itemClickListener: OnClickListener? = null
    lateinit var ivFlag: ImageView
    lateinit var pushView: ImageView
    lateinit var licenseLogo: ImageView
    lateinit var vipLayLeft: LinearLayout
    lateinit var phoneChoose: CubeFocusLinearLayout
    lateinit var vipText: TextView
    lateinit var vipLayRight: ViewFlipper
    lateinit var songChoose: CubeFocusLinearLayout
    lateinit var songChooseNum: TextView
    lateinit var mine: CubeFocusLinearLayout
    lateinit var mineIcon: ImageView
    lateinit var set: CubeFocusLinearLayout
    lateinit var testTip: TextView
    lateinit var vipLay: CubeFocusLinearLayout
    /**
     * Size in mm, turned into pixels by AutoSizeUtils for each new scroll text; a change only
     * affects texts created afterwards.
     */
    var textsize = 20f

    /**
     * bindViews must run before initViewState, since initViewState touches the lateinit views;
     * both are open, so subclasses that override them must keep that order.
     */
    init {
        val view = inflate(context, R.layout.titleview_karaok_hometitle, this)
        bindViews(view)
        initViewState()
    }

    fun setUserInfo(userBean: UserBean) {
        if (mineIcon==null) {
            return
        }
        val requestOptions =
            GlideOptionsManager.getInstance().getRequestOptions().placeholder(R.drawable.selecter_titleicon_user).transform(
                CircleCrop()
            )
        Glide.with(this).load(userBean.headerImg)
            .apply(requestOptions)
            .into(mineIcon)
        // For a VIP user, platform codes 1, 2, 4, 15, 18, and 7 on the online_wlds_hebeiyd
        // channel, show the product name, or the default VIP string when it is empty, and scroll
        // only the server texts. Any other platform appends a formatted expiry line instead, so a
        // VIP on platform 3 with no scroll texts still gets one line and the flipper shows.
        if (userBean.vipStatus == 1) {
            val scrollList: ArrayList<String> = ArrayList()
            if (!ListUtil.isEmpty(userBean.scrollText)) {
                scrollList.addAll(userBean.scrollText)
            }
            val platformCode = DeviceInfoUtil.getInstance().platformCode
            if (platformCode == 1 || platformCode == 2 || platformCode == 4) {
                if (!StringUtil.isEmpty(userBean.productName)) {
                    vipText.text = userBean.productName
                } else {
                    vipText.setText(R.string.paylist_vip_status)
                }
            } else if (platformCode == 7 && DeviceInfoUtil.getInstance()
                    .channel == "online_wlds_hebeiyd"
            ) {
                if (!StringUtil.isEmpty(userBean.productName)) {
                    vipText.text = userBean.productName
                } else {
                    vipText.setText(R.string.paylist_vip_status)
                }
            } else if (platformCode == 15 || platformCode == 18) {
                if (!StringUtil.isEmpty(userBean.productName)) {
                    vipText.text = userBean.productName
                } else {
                    vipText.setText(R.string.paylist_vip_status)
                }
            } else {
                scrollList.add(
                    context.getString(
                        R.string.fragment_mine_vipleft_nor,
                        ClockUtil.getInstance().formatTime(userBean.expireTime, "yyyy/MM/dd")
                    )
                )
                vipText.setText(R.string.paylist_vip_status)
            }
            // An empty list hides the flipper rather than leaving stale texts from an earlier user
            // on screen.
            if (scrollList.isNotEmpty()) {
                setHeaderScrollText(scrollList)
            } else {
                hideVipScroll()
            }
        } else {
            // Non-VIP users get the fixed prompt text and only the server-supplied scroll texts,
            // with no expiry line.
            vipText.setText(R.string.fragment_maintitle_viptext)
            if (!ListUtil.isEmpty(userBean.scrollText)) {
                setHeaderScrollText(userBean.scrollText)
            } else {
                hideVipScroll()
            }
        }
    }

    /**
     * Rebuilds the flipper children, then starts flipping only when there are at least two texts;
     * a single text stays still and relies on its own marquee.
     */
    private fun setHeaderScrollText(scrollList: ArrayList<String>) {
        addScrollTexts(scrollList, vipLayRight)
        // Returns without showing the flipper if fewer children exist than texts, for example when
        // the flipper reference is null inside addScrollTexts.
        if (vipLayRight.childCount < scrollList.size) {
            return
        }
        if (scrollList.size > 1) {
            vipLayRight.startFlipping()
        } else {
            vipLayRight.stopFlipping()
        }
        toggleVipScroll(true, vipLayRight, vipLayLeft)
    }

    private fun addScrollTexts(contents: ArrayList<String>, viewFlipper: ViewFlipper?) {
        // Clears old children first, so repeated calls replace the texts instead of appending to
        // them.
        viewFlipper?.removeAllViews()
        for (text in contents) {
            viewFlipper?.addView(createScrollTextView(text))
        }
    }

    private fun createScrollTextView(content: String): TextView {
        val textView = TextView(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        // Sharing the parent's state lets the colour state list react when the parent layout is
        // focused, while the text itself never takes D-pad focus.
        textView.isDuplicateParentStateEnabled = true
        textView.isFocusable = false
        textView.text = content
        // A marquee only runs while the TextView is selected and single-line, and a repeat limit
        // of -1 makes it scroll without end.
        textView.isSelected = true
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        textView.marqueeRepeatLimit = -1
        textView.setHorizontallyScrolling(true)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.mm2px(
                context, textsize
            ).toFloat()
        )
        textView.setTextColor(resources.getColorStateList(R.color.gate_pay_item))
        textView.layoutParams = params
        return textView
    }

    /**
     * vipLay is left out here because its own listener from initViewState already forwards to the
     * stored field.
     */
    fun setItemFocusChangeListener(itemFocusChangeListener: View.OnFocusChangeListener) {
        focusChangeListener = itemFocusChangeListener
        phoneChoose.onFocusChangeListener = itemFocusChangeListener
        set.onFocusChangeListener = itemFocusChangeListener
        mine.onFocusChangeListener = itemFocusChangeListener
        songChoose.onFocusChangeListener = itemFocusChangeListener
    }

    fun setItemClickListener(itemOnClickListener: OnClickListener) {
        itemClickListener = itemOnClickListener
        vipLay.setOnClickListener(itemOnClickListener)
        mine.setOnClickListener(itemOnClickListener)
        set.setOnClickListener(itemOnClickListener)
        phoneChoose.setOnClickListener(itemOnClickListener)
        songChoose.setOnClickListener(itemOnClickListener)
    }

    /**
     * Only event type 0 shows the flag icon, and any other type hides it.
     */
    fun updateEventFlag(event: EventLittleFlag) {
        if (event.mEventType == 0) {
            ivFlag.setImageResource(event.iconResId)
            ivFlag.visibility = VISIBLE
        } else {
            ivFlag.visibility = GONE
        }
    }

    open fun hideVipScroll() {
        toggleVipScroll(false, vipLayRight, vipLayLeft)
    }

    /**
     * Each lookup is forced non-null, so a layout missing any of these ids throws during
     * construction.
     */
    open fun bindViews(parentView: View) {
        ivFlag = parentView.findViewById<ImageView>(R.id.fragment_maintitle_flag)!!
        pushView = parentView.findViewById<ImageView>(R.id.fragment_maintitle_push)!!
        licenseLogo = parentView.findViewById<ImageView>(R.id.fragment_maintitle_licenselogo)!!

        vipLayLeft = parentView.findViewById<LinearLayout>(R.id.fragment_maintitle_viplay)!!
        phoneChoose = parentView.findViewById<CubeFocusLinearLayout>(R.id.fragment_maintitle_phone)!!
        vipText = parentView.findViewById<TextView>(R.id.fragment_maintitle_viptext)!!
        vipLayRight = parentView.findViewById<ViewFlipper>(R.id.vf)!!
        songChoose = parentView.findViewById<CubeFocusLinearLayout>(R.id.fragment_maintitle_songchoose)!!
        songChooseNum = parentView.findViewById<TextView>(R.id.fragment_maintitle_songchoosenum)!!
        mine = parentView.findViewById<CubeFocusLinearLayout>(R.id.fragment_maintitle_minelay)!!
        mineIcon = parentView.findViewById<ImageView>(R.id.fragment_maintitle_mineicon)!!
        set = parentView.findViewById<CubeFocusLinearLayout>(R.id.fragment_maintitle_setlay)!!
        testTip = parentView.findViewById<TextView>(R.id.fragment_maintitle_testtip)!!
        vipLay = parentView.findViewById<CubeFocusLinearLayout>(R.id.headerVIPLayout)!!
    }

    open fun initViewState() {
        val platformCode = DeviceInfoUtil.getInstance().platformCode
        // The mine block is hidden on platforms 1, 4, 15, 18 and on the online_wlds_hebeiyd
        // channel, while platform 2 keeps it.
        if (platformCode == 1 || platformCode == 4 || platformCode == 15 || platformCode == 18) {
            mine.visibility = GONE
        }
        if (DeviceInfoUtil.getInstance()
                .channel == "online_wlds_hebeiyd"
        ) {
            mine.visibility = GONE
        }
        if (APPUtils.isTestVersion()) {
            testTip.visibility = VISIBLE
        } else {
            testTip.visibility = GONE
        }
        // Besides forwarding focus, swaps the scroll text colour between the focused and normal
        // colours, overriding the colour state list set in createScrollTextView.
        vipLay.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (focusChangeListener != null) {
                    focusChangeListener!!.onFocusChange(v, hasFocus)
                }
                updateScrollTextColor(hasFocus, vipLayRight)
            }
        }
        // Assumes set's parent is a View; the four blocks are passed to
        // ViewLayoutUtil.arrangeChildren in the order set, mine, vipLay, phoneChoose.
        val parentView = set.parent as View
        ViewLayoutUtil.arrangeChildren(parentView, -1, 0, 0, 0, set, mine, vipLay, phoneChoose)
        val control = SingletonPlayerControl.getInstance()
        // Visibility is decided once at construction and is not rechecked later.
        if (control.isPhoneChooseSupported()) {
            phoneChoose.visibility = VISIBLE
        } else {
            phoneChoose.visibility = GONE
        }
    }

    /** Brings the licence logo and the signed-in user's VIP state up to date. */
    fun refreshState() {
        updateLicenseLogo()
        UserInfoUtil.getInstance().userInfo?.let { setUserInfo(it) }
    }

    /**
     * getDefaultTrack returns -1 to mean no logo; any other value is used directly as the drawable
     * resource for licenseLogo.
     */
    fun updateLicenseLogo() {
        val control = SingletonPlayerControl.getInstance()
        val track = control.getDefaultTrack()
        if (track != -1) {
            licenseLogo.visibility = VISIBLE
            licenseLogo.setImageResource(
                SingletonPlayerControl.getInstance().getDefaultTrack()
            )
        } else {
            licenseLogo.visibility = GONE
        }
    }

    /**
     * Only TextView children are recoloured, so other view types in the flipper keep their
     * colours.
     */
    open fun updateScrollTextColor(focus: Boolean, viewFlipper: ViewFlipper) {
        for (i in 0 until viewFlipper.childCount) {
            val child = viewFlipper.getChildAt(i)
            if (child is TextView) {
                child.setTextColor(
                    resources.getColor(
                        if (focus) R.color.pay_gate_focus else R.color.pay_gate_normal
                    )
                )
            }
        }
    }

    /**
     * Showing the flipper gives the left block the left-half background; hiding it stops flipping
     * first and gives the left block the full background, so it stands alone.
     */
    open fun toggleVipScroll(
        show: Boolean,
        viewFlipper: ViewFlipper,
        viewLeft: View
    ) {
        if (show) {
            viewFlipper.visibility = VISIBLE
            viewLeft.setBackgroundResource(R.drawable.pay_gate_left_new)
        } else {
            viewFlipper.stopFlipping()
            viewFlipper.visibility = GONE
            viewLeft.setBackgroundResource(R.drawable.pay_gate_all_new)
        }
    }

    /**
     * Sends D-pad down from every block in the bar to the same view id.
     */
    fun setFocusDownId(@IdRes id: Int) {
        set.nextFocusDownId = id
        songChoose.nextFocusDownId = id
        mine.nextFocusDownId = id
        vipLay.nextFocusDownId = id
        phoneChoose.nextFocusDownId = id
    }

    /**
     * The badge hides for zero or negative counts and caps the text, so 5 shows "5", 99 shows
     * "99", and 150 shows "99+".
     */
    fun setSongNumber(number: Int) {
        if (number <= 0) {
            songChooseNum.visibility = GONE
        } else {
            songChooseNum.visibility = VISIBLE
        }
        var numberStr = number.toString()
        if (number > 99) {
            numberStr = "99+"
        }
        songChooseNum.text = numberStr
    }
}
