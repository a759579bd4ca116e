/*
 * Runs the account page of the app: it shows VIP status, either the signed-in user or a login
 * prompt, and a row of tiles that open other pages. onViewCreated wires the focus and click
 * listeners, draws the cached user from UserInfoUtil through refreshUserInfo, and then asks
 * MainService for the user again. Event-bus user events redraw the page. Without USB support a
 * logged-out page goes through requestQrCode, which stores qrUuid, draws the code and starts
 * pollLoginStatus. A polled status of 1 stops the poll and calls fetchUserInfo again.
 */
package cn.calnovo.karaoke.box.fragment.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lib.log.core.Logger
import cn.calnovo.karaoke.box.api.ApiClient
import cn.calnovo.karaoke.box.api.callback.ApiCallback
import cn.calnovo.karaoke.box.databinding.FragmentMineBinding
import cn.calnovo.karaoke.box.dialog.DialogManager
import cn.calnovo.karaoke.box.fragment.CampaignFragment
import cn.calnovo.karaoke.box.fragment.CardRechargeFragment
import cn.calnovo.karaoke.box.fragment.FeedBackFragment
import cn.calnovo.karaoke.box.fragment.LoginFragment
import cn.calnovo.karaoke.box.fragment.MessagesFragment
import cn.calnovo.karaoke.box.fragment.MyPrizeFragment
import cn.calnovo.karaoke.box.fragment.MyRecordsFragment
import cn.calnovo.karaoke.box.fragment.PaymentFragment
import cn.calnovo.karaoke.box.fragment.PurchaseRecordFragment
import cn.calnovo.karaoke.box.model.event.EventUserInfo
import cn.calnovo.karaoke.box.model.net.QrcodeBean
import cn.calnovo.karaoke.box.model.net.UserBean
import cn.calnovo.karaoke.box.ott.R
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl
import cn.calnovo.karaoke.box.service.MainService
import cn.calnovo.karaoke.box.utils.ClockUtil
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil
import cn.calnovo.karaoke.box.utils.QrCodeUtil
import cn.calnovo.karaoke.box.utils.UserInfoUtil
import cn.calnovo.karaoke.box.view.CubeBombView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.zxing.BarcodeFormat
import com.calnovo.sdk.util.NetworkUtil
import com.calnovo.sdk.util.StringUtil
import com.calnovo.sdk.util.image.ImageOptionsUtil
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.BaseSubscriber
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open base page. Subclasses may override refreshUserInfo, openCardRecharge and isRefreshable. The
 * class is its own click listener for every tile and its own focus listener for every tile.
 */
open class BaseMineFragment : BaseFragment<FragmentMineBinding>(), View.OnClickListener {
    /**
     * Set by a successful requestQrCode and read afresh on every poll tick, so ticks after a new
     * QR code ask about the new uuid. It is null until the first code arrives.
     */
    private var qrUuid: String? = null
    /**
     * Readable from outside but assigned only by pollLoginStatus. Each assignment replaces the
     * previous poll, which has been cancelled just before.
     */
    var pollSubscription: Disposable? = null
        private set


    /**
     * MAIN_ORDERED delivers on the main thread and queues the call even when the post comes from
     * the main thread, so views are touched from the main thread. Events arrive only while
     * useEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun eventUserInfo(eventUserInfo: EventUserInfo) {
        when (eventUserInfo.mEventType) {
            // Only event types 19 and 20 redraw the page; every other type is ignored.
            19, 20 -> refreshUserInfo()
        }
    }

    protected open fun refreshUserInfo() {
        val bean = UserInfoUtil.getInstance().userInfo
        //update vip info
        updateVipInfo(bean)
        //update user info
        if (!UserInfoUtil.getInstance().isLoggedIn) {
            updateUserView(null)
        } else {
            updateUserView(bean)
        }
    }

    /**
     * Sets three views: the plan line, the VIP info line and the pay button. The button text comes
     * from statrKey at the end, except on the free-activation path, which returns early. Example:
     * registerTime > 0, vipStatus 1, platform code 3 and 10 days left give fragment_mine_vipleft
     * with the date and "10", and the pay_again button.
     */
    private fun updateVipInfo(bean: UserBean?) {
        val statrKey: Int
        if (bean != null) {
            // Both lines are made visible first, and the branches below hide one or the other as
            // needed.
            binding.fragmentKaraokemineUservipmeal.visibility = View.VISIBLE
            binding.fragmentKaraokemineVipinfo.visibility = View.VISIBLE
            if (bean.isFreeActivation == 1) {
                if (bean.vipStatus == 1) {
                    when (DeviceInfoUtil.getInstance().platformCode) {
                        1, 2, 4 -> binding.fragmentKaraokemineUservipmeal.text = bean.productName
                        else -> if (bean.daysOfVipExpired > 15) {
                            binding.fragmentKaraokemineUservipmeal.text = getString(
                                R.string.fragment_mine_vipleft_nor,
                                ClockUtil.getInstance().formatTime(bean.expireTime, "yyyy/MM/dd")
                            )
                        } else {
                            binding.fragmentKaraokemineUservipmeal.text = getString(
                                R.string.fragment_mine_vipleft,
                                ClockUtil.getInstance().formatTime(bean.expireTime, "yyyy/MM/dd"),
                                bean.daysOfVipExpired.toString()
                            )
                        }
                    }
                }
                binding.fragmentKaraokemineVipinfo.setText(R.string.fragment_mine_vip_free_tip)
                binding.fragmentKaraokemineVippay.setText(R.string.fragment_mine_vip_free_get)
                // The early return skips the last line of the method, so the button keeps the
                // free-get text set just above.
                return
            }
            // A bean with registerTime of 0 or less is handled like a missing bean: the info line
            // is hidden and the register key is used.
            if (bean.registerTime > 0) {
                when (bean.vipStatus) {
                    // Status 0 shows the expired text with the register button. Status 1 shows the
                    // plan on the info line with the pay-again button.
                    0 -> {
                        binding.fragmentKaraokemineUservipmeal.visibility = View.GONE
                        binding.fragmentKaraokemineVipinfo.setText(R.string.fragment_mine_vippasstime)
                        statrKey = R.string.fragment_mine_viprigst
                    }
                    1 -> {
                        binding.fragmentKaraokemineUservipmeal.visibility = View.GONE
                        when (DeviceInfoUtil.getInstance().platformCode) {
                            1, 2, 4 -> binding.fragmentKaraokemineVipinfo.text = bean.productName
                            else -> if (bean.daysOfVipExpired > 15) {
                                binding.fragmentKaraokemineVipinfo.text = getString(
                                    R.string.fragment_mine_vipleft_nor,
                                    ClockUtil.getInstance().formatTime(bean.expireTime, "yyyy/MM/dd")
                                )
                            } else {
                                binding.fragmentKaraokemineVipinfo.text = getString(
                                    R.string.fragment_mine_vipleft,
                                    ClockUtil.getInstance().formatTime(bean.expireTime, "yyyy/MM/dd"),
                                    bean.daysOfVipExpired.toString()
                                )
                            }
                        }
                        statrKey = R.string.fragment_mine_vip_pay_again
                    }
                    else -> {
                        binding.fragmentKaraokemineVipinfo.visibility = View.GONE
                        statrKey = R.string.fragment_mine_viprigst
                    }
                }
            } else {
                binding.fragmentKaraokemineVipinfo.visibility = View.GONE
                statrKey = R.string.fragment_mine_viprigst
            }
        } else {
            binding.fragmentKaraokemineVipinfo.visibility = View.GONE
            statrKey = R.string.fragment_mine_viprigst
        }
        // statrKey is a val assigned once on every path that reaches here, and the compiler checks
        // this.
        binding.fragmentKaraokemineVippay.text = getString(statrKey)
    }


    /**
     * Restarts login polling: the previous poll is cancelled first so that repeated QR requests
     * never leave two polls running. interval(0, 3) queries at once and then every 3 seconds.
     * flatMap does not drop a query still in flight, so slow replies can overlap. A failed query
     * is skipped and the poll goes on. bindToLifecycle ends the poll with the fragment.
     */
    private fun pollLoginStatus() {
        EasyHttp.cancelSubscription(pollSubscription)
        pollSubscription = Observable.interval(0, 3, TimeUnit.SECONDS)
            .flatMap(object : Function<Long, ObservableSource<out String>> {
                override fun apply(aLong: Long): ObservableSource<out String> {
                    // qrUuid is read at each tick rather than captured once.
                    return ApiClient.getInstance().queryLoginState("login", qrUuid)
                        .onErrorResumeNext(Observable.empty())
                }
            }).compose(bindToLifecycle()).subscribeWith(object : BaseSubscriber<Any>() {
                override fun onNext(o: Any) {
                    super.onNext(o)
                    try {
                        // The reply's text is parsed as an integer. A non-numeric reply throws, is
                        // logged and leaves the poll running.
                        val status = java.lang.Integer.valueOf(o.toString())
                        if (status != null && status == 1) {
                            // The poll is disposed before the fetch, so later ticks or replies
                            // still in flight cannot start more fetches.
                            EasyHttp.cancelSubscription(pollSubscription)
                            fetchUserInfo()
                        }
                    } catch (e: Exception) {
                        Logger.d(e.toString())
                    }
                }

                // Errors are ignored here. Query errors were already turned into empty results
                // above, so they never reach this method.
                override fun onError(e: ApiException) {}
            })
    }


    //绑定
    private fun bindClickListeners() {
        // All nine tiles share onClick, which picks the action by view id.
        binding.fragmentMineMessage.setOnClickListener(this)
        binding.fragmentMineLoginlay.setOnClickListener(this)
        binding.fragmentMineViplay.setOnClickListener(this)
        binding.fragmentMineRecoder.setOnClickListener(this)
        binding.fragmentMineFeedback.setOnClickListener(this)
        binding.fragmentMineCardlay.setOnClickListener(this)
        binding.fragmentMinePurchase.setOnClickListener(this)
        binding.fragmentMineHelp.setOnClickListener(this)
        binding.fragmentMinePrize.setOnClickListener(this)
    }

    /**
     * Swaps the QR layout in and the user layout out. The code bitmap is built on the calling
     * thread as a square with the side of the fragment_mineqrcode_size dimension, then handed to
     * Glide.
     */
    private fun showQrCode(qrcode: String) {
        binding.fragmentKaraokmineQrloginlay.visibility = View.VISIBLE
        binding.fragmentKaraokmineUserlay.visibility = View.GONE

        val size = requireContext().resources.getDimensionPixelSize(R.dimen.fragment_mineqrcode_size)
        Glide.with(this).load(
            QrCodeUtil.getInstance().generateQrCode(
                qrcode,
                BarcodeFormat.QR_CODE,
                null, size, size, null
            )
        ).into(binding.fragmentKaraokmineQrcode)
    }


    private fun updateUserView(bean: UserBean?) {
        // Three outcomes: a bean with a non-empty uuid shows the user, USB support shows a
        // login-now prompt, and anything else requests a QR code.
        if (bean != null && StringUtil.isNotEmpty(bean.uuid)) {
            binding.fragmentKaraokmineUserlay.visibility = View.VISIBLE
            binding.fragmentKaraokmineQrloginlay.visibility = View.GONE
            binding.fragmentKaraokemineUsername.text = bean.nickName
            binding.fragmentKaraokemineLoginbtn.setText(R.string.fragment_mine_loginout)
            Glide.with(this).load(bean.headerImg).apply(ImageOptionsUtil.getInstance().defaultOptions().placeholder(R.drawable.mine_userphoto).transform(CircleCrop())).into(binding.fragmentKaraokemineUserphoto)
        } else {
            if (DeviceInfoUtil.getInstance().isUsbSupported) {
                binding.fragmentKaraokmineQrloginlay.visibility = View.GONE
                // The default photo is loaded only for a null bean. A bean with an empty uuid
                // leaves the photo view as it was.
                if (bean == null) Glide.with(this).load(R.drawable.mine_userphoto).into(binding.fragmentKaraokemineUserphoto)
                binding.fragmentKaraokmineUserlay.visibility = View.VISIBLE
                binding.fragmentKaraokemineLoginbtn.setText(R.string.fragment_mine_loginnow)
                binding.fragmentKaraokemineUsername.setText(R.string.fragment_mine_loginwait)
            } else {
                // Each call on this path requests a new code, and on success a new poll replaces
                // the old one.
                requestQrCode()
                binding.fragmentKaraokmineQrloginlay.visibility = View.VISIBLE
                binding.fragmentKaraokmineUserlay.visibility = View.GONE
            }
        }
        // The factory icon depends only on the bean, whichever branch ran above.
        if (bean != null && bean.isWxUserFactory) {
            binding.fctIcon.visibility = View.VISIBLE
        } else {
            binding.fctIcon.visibility = View.GONE
        }


    }

    override fun getFocusView(): View? {
        // In touch mode no view is given default focus; otherwise the VIP tile gets it.
        return if(binding.fragmentMineViplay.isInTouchMode) null else binding.fragmentMineViplay
    }

    fun requestQrCode() {
        // Does nothing with USB support; that path logs in through LoginFragment instead.
        if (!DeviceInfoUtil.getInstance().isUsbSupported) {
            disposables.add(ApiClient.getInstance().getQrCode(object : ApiCallback<QrcodeBean>() {
                override fun onSuccess(t: QrcodeBean) {
                    // The uuid is stored before polling starts because every poll query reads it.
                    qrUuid = t.uuid
                    showQrCode(t.qrcode)
                    pollLoginStatus()
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    baseActivity.showNetworkDialog()
                }
            }))
        }
    }

    fun fetchUserInfo() {
        // The intent is built from context, which may be null, but requireContext throws if the
        // fragment is detached.
        val intent = Intent(context, MainService::class.java)
        intent.action = "ACTION_GETUSER"
        requireContext().startService(intent)
    }

    fun logout() {
        disposables.add(ApiClient.getInstance().logout(object : ApiCallback<String>() {
            override fun onSuccess(t: String) {
                // The cache is cleared before updateUserView(null). On a device without USB this
                // immediately starts a new QR request.
                UserInfoUtil.getInstance().setUserInfo(null)
                updateUserView(null)
                fetchUserInfo()
                baseActivity.showToast(getString(R.string.fragment_mine_loginoutsucced))
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                baseActivity.showNetworkDialog()
            }
        }))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fragment_mine_message -> openMessages()
            R.id.fragment_mine_prize -> openMyPrize()
            // Offline taps show the network dialog. Online, a logged-in user is logged out. A
            // logged-out user opens LoginFragment only with USB support; without it the QR code is
            // already on screen.
            R.id.fragment_mine_loginlay -> if (NetworkUtil.isNetworkAvailable(context)) {
                if (UserInfoUtil.getInstance().isLoggedIn) {
                    logout()
                } else {
                    if (DeviceInfoUtil.getInstance().isUsbSupported) {
                        startFragment(LoginFragment::class.java)
                    }
                }
            }else{
                baseActivity.showNetworkDialog()
            }
            R.id.fragment_mine_viplay  ->  if (NetworkUtil.isNetworkAvailable(context)){
                // The login check applies only when SingletonPlayerControl requires login. The
                // return leaves onClick without opening PaymentFragment.
                if (SingletonPlayerControl.getInstance().isLoginRequired()) {
                    if (!UserInfoUtil.getInstance().isLoggedIn()) {
                        DialogManager.getInstance().showTip(baseActivity, R.string.dialog_wechat_login_notice)
                        return
                    }
                }
                startFragment(PaymentFragment::class.java)
            }else {
                baseActivity.showNetworkDialog()
            }


            R.id.fragment_mine_recoder -> openMyRecords()
            R.id.fragment_mine_cardlay -> openCardRecharge()
            R.id.fragment_mine_feedback -> startFragment(FeedBackFragment::class.java)
            R.id.fragment_mine_purchase -> openPurchaseRecords()
            R.id.fragment_mine_help -> openHelp()
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        if (hasFocus) { //让焦点view居中显示
            if (v is CubeBombView) {
                // Centres the tile horizontally. For example, a tile with left 800 and width 200
                // in a 1000-wide scroll view scrolls to 800 + 100 − 500 = 400. Focus on views
                // other than CubeBombView does not scroll.
                binding.fragmentMineScrolllay.smoothScrollTo(
                    v.left + v.width / 2
                            - binding.fragmentMineScrolllay.width / 2, 0
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super<BaseFragment> names the parent implementation explicitly, since the class also
        // implements listener interfaces.
        super<BaseFragment>.onViewCreated(view, savedInstanceState)
        binding.fragmentMineLoginlay.onFocusChangeListener = this
        binding.fragmentMineViplay.onFocusChangeListener = this
        binding.fragmentMineFeedback.onFocusChangeListener = this
        binding.fragmentMineRecoder.onFocusChangeListener = this
        binding.fragmentMineMessage.onFocusChangeListener = this
        binding.fragmentMineCardlay.onFocusChangeListener = this
        binding.fragmentMinePrize.onFocusChangeListener = this
        binding.fragmentMinePurchase.onFocusChangeListener = this
        binding.fragmentMineHelp.onFocusChangeListener = this
        bindClickListeners()
        // Click listeners are bound before the first draw. The cached user is drawn at once, and
        // then the service is asked for a fresh one.
        refreshUserInfo()
        fetchUserInfo()
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater, parent, false)
    }

    /**
     * Subclasses return false to keep the page off the event bus.
     */
    open fun isRefreshable(): Boolean {
        return true
    }

    /** The page takes user events (eventUserInfo) while it is refreshable. */
    override fun useEventBus(): Boolean {
        return isRefreshable()
    }

    /**
     * Same login gate as openMessages, openMyPrize and openMyRecords. This one is open, so a
     * subclass may change it.
     */
    protected open fun openCardRecharge() {
        if (SingletonPlayerControl.getInstance().isLoginRequired()) {
            if (!UserInfoUtil.getInstance().isLoggedIn()) {
                DialogManager.getInstance().showTip(baseActivity, R.string.dialog_wechat_login_notice)
                return
            }
        }
        startFragment(CardRechargeFragment::class.java)
    }

    protected fun openMessages() {
        if (SingletonPlayerControl.getInstance().isLoginRequired()) {
            if (!UserInfoUtil.getInstance().isLoggedIn()) {
                DialogManager.getInstance().showTip(baseActivity, R.string.dialog_wechat_login_notice)
                return
            }
        }
        startFragment(MessagesFragment::class.java)
    }

    protected fun openMyPrize() {
        if (SingletonPlayerControl.getInstance().isLoginRequired()) {
            if (!UserInfoUtil.getInstance().isLoggedIn()) {
                DialogManager.getInstance().showTip(baseActivity, R.string.dialog_wechat_login_notice)
                return
            }
        }
        startFragment(MyPrizeFragment::class.java)
    }

    protected fun openMyRecords() {
        if (SingletonPlayerControl.getInstance().isLoginRequired()) {
            if (!UserInfoUtil.getInstance().isLoggedIn()) {
                DialogManager.getInstance().showTip(baseActivity, R.string.dialog_wechat_login_notice)
                return
            }
        }
        startFragment(MyRecordsFragment::class.java)
    }

    /**
     * Purchase records open without the login check that the other pages apply.
     */
    protected fun openPurchaseRecords() {
        startFragment(PurchaseRecordFragment::class.java)
    }

    protected fun openHelp() {
        // Opens CampaignFragment with the "userHelp" key as its second argument.
        startFragmentWithArgs(
            CampaignFragment::class.java,
            CampaignFragment.buildArgs("", "userHelp")
        )
    }

}
