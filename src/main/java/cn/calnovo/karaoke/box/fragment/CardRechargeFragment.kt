/*
 * Lets the user redeem a recharge card by number and password, and also shows a server-supplied QR
 * code for online recharge next to the current VIP status. initView wires the two buttons and the
 * keyboard-on-tap fields, starts the QR request and fills the header and expiry line from
 * UserInfoUtil. Confirm sends both field texts through ApiClient.recharge, and the numeric status
 * in the reply picks a toast, with 5 counted as success. A sticky EventPayStatus with payStatus 1
 * is the other success path; both paths toast and go back. Destroying the fragment asks
 * MainService to fetch user info again.
 */
package cn.calnovo.karaoke.box.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import lib.log.core.Logger

import cn.calnovo.karaoke.box.api.ApiClient
import cn.calnovo.karaoke.box.api.callback.ApiCallback
import cn.calnovo.karaoke.box.databinding.FragmentMineCardRechargeBinding
import cn.calnovo.karaoke.box.dialog.DialogManager
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.event.EventPayStatus
import cn.calnovo.karaoke.box.model.response.RechargeCardBean
import cn.calnovo.karaoke.box.ott.R
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl
import cn.calnovo.karaoke.box.service.MainService
import cn.calnovo.karaoke.box.utils.ClockUtil
import cn.calnovo.karaoke.box.utils.QrCodeUtil
import cn.calnovo.karaoke.box.utils.UserInfoUtil

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.BarcodeFormat
import com.calnovo.sdk.util.ContextUtil
import com.zhouyou.http.exception.ApiException

import me.jessyan.autosize.utils.AutoSizeUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardRechargeFragment : BaseFragment<FragmentMineCardRechargeBinding>() {

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        bindClickListeners()
        // Both buttons take their flag from btnSure's current touch mode: outside touch mode
        // (remote or D-pad input) the flag becomes true, so the buttons can still take focus if
        // touch mode is entered later; in touch mode it becomes false.
        binding.btnSure.isFocusableInTouchMode= binding.btnSure.isInTouchMode.not()
        binding.btnCancel.isFocusableInTouchMode = binding.btnSure.isInTouchMode.not()
        loadRechargeQrCode()
        // Tapping a field explicitly asks the input method to show the soft keyboard for that
        // field, with no extra flags.
        binding.etCardRechargeNumber.setOnClickListener {
            val imm = binding.etCardRechargeNumber.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.etCardRechargeNumber, 0)
        }
        binding.etCardRechargePwd.setOnClickListener {
            val imm = binding.etCardRechargePwd.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.etCardRechargePwd, 0)
        }
        // Runs after the binding is ready, because updateVipInfo writes straight into the header,
        // status icon and expiry views.
        updateVipInfo()
    }

    override fun getFocusView(): View {
        // The card-number field is the view this fragment reports as its focus target.
        return binding.etCardRechargeNumber
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        binding.btnSure.setOnClickListener { onButtonClick(it) }
        binding.btnCancel.setOnClickListener { onButtonClick(it) }
    }

    /**
     * 订单支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun dealPayStatus(eventPayStatus: EventPayStatus) {
        // Being sticky, an EventPayStatus posted before this fragment subscribed is still
        // delivered once it registers. Only payStatus 1 counts as success; 0, negative or any
        // other value shows the failed toast.
        if (eventPayStatus.payStatus == 1) {
            onRechargeSucceeded()
        } else {
            DialogManager.getInstance().showToast(baseActivity, R.string.mine_online_recharge_failed)
        }
    }

    /**
     * 加载充值二维码
     */
     private fun loadRechargeQrCode() {
        // onStart shows the loading indicator, while onCompleted and onError each hide it.
        disposables.add(
            ApiClient.getInstance().getRechargeQrCode(
                object : ApiCallback<String?>() {
                    override fun onStart() {
                        super.onStart()
                        showLoading()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        hideLoading()
                    }

                    override fun onSuccess(json: String?) {
                        // A null body is ignored, so the QR image view keeps whatever it already
                        // showed.
                        if (json == null) {
                            return
                        }
                        val jsonObject = JSON.parseObject(json)
                        // If the key is absent, getString returns null and that null is passed on
                        // unchanged to displayQrCode.
                        val rechargeQrCode = jsonObject.getString("rechargeQrCode")
                        // Drawing is skipped when ContextUtil.isValid rejects the current context,
                        // which can be null if the fragment detached while the request was in
                        // flight.
                        if (ContextUtil.isValid(context)) {
                            displayQrCode(rechargeQrCode)
                        }
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        hideLoading()
                    }
                }
            )
        )
     }

    override fun onDestroy() {
        super.onDestroy()
        // User info is requested again whenever this screen is destroyed, whether or not a
        // recharge actually took place.
        requestUserInfoRefresh()
    }

    private fun requestUserInfoRefresh() {
        // requireActivity throws IllegalStateException when the fragment has no activity. The
        // service start that follows uses context cast to Activity and is skipped when context is
        // null.
        val intent = Intent(requireActivity(), MainService::class.java)
        intent.action = "ACTION_GETUSER"
        (context as Activity?)?.startService(intent)
    }

    override fun useEventBus(): Boolean {
        // dealPayStatus can only receive events if this fragment is registered with EventBus, and
        // returning true asks for that.
        return true
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentMineCardRechargeBinding {
        return FragmentMineCardRechargeBinding.inflate(inflater, parent, false)
    }

    /**
     * 显示取到的二维码
     */
    private fun displayQrCode(rechargeQrCode: String?) {
        // 400 mm is converted to pixels for the current screen and used for both width and height,
        // so the code is square.
        val decodeSize = AutoSizeUtils.mm2px(context, 400F)
        // logo and background are both null and are passed to generateQrCode as its background and
        // logo arguments.
        val logo = null
        val background = null
        val bitmap: Bitmap? = QrCodeUtil.getInstance().generateQrCode(rechargeQrCode, BarcodeFormat.QR_CODE, background, decodeSize, decodeSize, logo)
        // A null bitmap is only logged, which leaves the image view unchanged.
        if (bitmap != null) {
             Glide.with(this).load(bitmap).into(binding.ivQrcode)
        } else {
            Logger.d("decode failed !")
        }
    }

    override fun onStop() {
        super.onStop()
         // Hides the soft keyboard when the fragment stops; nothing happens if baseActivity is
         // null.
         baseActivity?.hideSoftInput()
    }

    /**
     * 充值成功回调
     */
    fun onRechargeSucceeded() {
        // Called from dealPayStatus when payStatus is 1 and from the card reply when status is 5.
        // Either way it shows the success toast and then leaves the screen.
        DialogManager.getInstance().showToast(baseActivity, R.string.mine_online_recharge_succeed)
        goBack()
    }

    /**
     * 修改vip信息
     */
    fun updateVipInfo() {
        // resurceid starts as the VIP header and is switched to the plain header only when the
        // user is not logged in. It is applied below and also serves as Glide's error fallback.
        var resurceid: Int = R.drawable.vip_head_vip
        try {
            // When logged in, expireTime is formatted as yyyy-MM-dd and inserted into the expiry
            // template. If anything in this block throws, the exception is printed, the remaining
            // view updates are skipped and resurceid keeps its value at that moment.
            if (UserInfoUtil.getInstance().isLoggedIn) {
                val expireDate: String =
                    ClockUtil.getInstance().formatTime(
                        UserInfoUtil.getInstance().userInfo.expireTime,
                        "yyyy-MM-dd"
                    )
                binding.ivVipStatus.setImageResource(R.drawable.icon_vip_available)
                binding.activityVipInfoExpiretime.visibility = View.VISIBLE
               binding.activityVipInfoExpiretime.text = String.format(
                    getString(R.string.activity_vip_info_expiretime),
                    expireDate
                )
            } else {
                binding.ivVipStatus.setImageResource(R.drawable.icon_vip_noavailable)
                resurceid = R.drawable.vip_head
                binding.activityVipInfoExpiretime.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The local header is set before the player check, so it shows even when the remote avatar
        // is never loaded.
        binding.ivHeader.setImageResource(resurceid)
        try {
            // If the player is not ready, the method returns here and the remote avatar is not
            // requested.
            if (!SingletonPlayerControl.getInstance().isReady) return
            // The avatar URL is loaded only when userInfo is non-null and headerImg is non-empty.
            // It is circle-cropped, and resurceid is shown if the load fails.
            if (UserInfoUtil.getInstance().userInfo != null && !TextUtils.isEmpty(
                    UserInfoUtil.getInstance().userInfo.headerImg
                )
            ) {
                Glide.with(this).load(UserInfoUtil.getInstance().userInfo.headerImg)
                    .apply(RequestOptions().error(resurceid).transform(CircleCrop()))
                  .into(binding.ivHeader)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点击事件
     */
    fun onButtonClick(sender: View) {
        // Cancel leaves the screen. Confirm sends whatever the two fields contain, including empty
        // strings, since nothing here checks them first.
        when (sender.id) {
            R.id.btn_cancel -> {
                //退出Fragment
                goBack()
            }
            R.id.btn_sure -> {
                val cardNumber = binding.etCardRechargeNumber.text.toString()
                val cardPassword = binding.etCardRechargePwd.text.toString()
                rechargeCard(cardNumber,cardPassword);
            }
            else -> {
            }
        }
    }

    /**
     * 充值卡密
     * @param cardNumber
     * @param cardPassword
     */
    private fun rechargeCard(cardNumber: String, cardPassword: String) {
        // The loading indicator is shown before the request, and it is hidden in both onSuccess
        // and onError.
        showLoading()
        disposables.add(
            ApiClient.getInstance().recharge(cardNumber,cardPassword,
                object : ApiCallback<RechargeCardBean>() {
                    override fun onSuccess(rechargeCardBean: RechargeCardBean?) {
                        hideLoading()
                        // statusNum defaults to 0. A null bean, an empty status or a non-numeric
                        // status such as "abc" (which is logged) all keep it at 0. Zero, or any
                        // value outside 1 to 10, falls through to the generic failed toast.
                        var statusNum = 0
                        if (rechargeCardBean != null && !TextUtils.isEmpty(rechargeCardBean.status)) {
                            try {
                                statusNum = rechargeCardBean.status?.toInt()!!;
                            } catch (e: NumberFormatException) {
                                Logger.d(e.toString())
                            }
                            // Every branch returns, so the generic failed toast at the end is
                            // skipped. For example, "5" calls onRechargeSucceeded, "3" shows
                            // error3, and "11" matches no branch and so shows the generic failure.
                            when (statusNum) {
                                1 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error1
                                )
                                2 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error2
                                )
                                3 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error3
                                )
                                4 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error4
                                )
                                5 -> return onRechargeSucceeded()
                                6 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error6
                                )
                                7 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error7
                                )
                                8 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error8
                                )
                                9 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error9
                                )
                                10 -> return DialogManager.getInstance().showToast(
                                    context,
                                    R.string.fragment_paycard_recharge_error10
                                )
                            }
                        }
                        DialogManager.getInstance().showToast(
                            context,
                            R.string.mine_online_recharge_failed
                        )
                    }

                    // Besides whatever super.onError does, this only hides the loading indicator;
                    // no toast of its own is shown.
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        hideLoading()
                    }
                }
            )
        )
    }
}
