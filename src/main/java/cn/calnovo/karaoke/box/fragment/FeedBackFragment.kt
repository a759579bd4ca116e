/*
 * Shows a feedback QR code. It asks ApiClient for a cached result, reads the "url" field from the
 * JSON carried in its data, and draws that string as a square QR bitmap in the image view. The
 * same image view is also this fragment's focus target. A loading indicator covers the request
 * from start to completion or error.
 */
package cn.calnovo.karaoke.box.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import lib.log.core.Logger

import cn.calnovo.karaoke.box.api.ApiClient
import cn.calnovo.karaoke.box.api.callback.ApiCallback
import cn.calnovo.karaoke.box.databinding.FragmentMineFeedbackBinding
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.utils.QrCodeUtil

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.calnovo.sdk.util.ContextUtil
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException

import me.jessyan.autosize.utils.AutoSizeUtils

class FeedBackFragment : BaseFragment<FragmentMineFeedbackBinding>() {

    private fun setupViews() {

    }

    override fun getFocusView(): View {
        // The QR image itself is the focus target, because this screen has no buttons.
        return binding.fragmentFeedbackQrcode
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // The QR request starts before setupViews runs.
        loadFeedbackQrCode()
        setupViews()
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentMineFeedbackBinding {
        return FragmentMineFeedbackBinding.inflate(inflater, parent, false)
    }

    /**
     * 加载反馈二维码
     */
    private fun loadFeedbackQrCode() {
        disposables.add(
            ApiClient.getInstance().fetchFeedbackQrCode(
                object : ApiCallback<CacheResult<String>?>() {
                    // onStart shows the loading indicator, while onCompleted and onError each hide
                    // it.
                    override fun onStart() {
                        super.onStart()
                        showLoading()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        hideLoading()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        hideLoading()
                    }

                    override fun onSuccess(objectCacheResult: CacheResult<String>?) {
                        // Parsing happens only when the cached result and its data are non-null.
                        // The data is parsed through toString, and a missing "url" key passes null
                        // on to displayQrCode.
                        if (objectCacheResult?.data != null) {
                            val jsonObject = JSON.parseObject(objectCacheResult?.data.toString())
                            val rechargeQrCode = jsonObject.getString("url")
                            // Drawing is skipped when ContextUtil.isValid rejects the current
                            // context, which can be null if the fragment detached during the
                            // request.
                            if (ContextUtil.isValid(context)) {
                                displayQrCode(rechargeQrCode)
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * 显示取到的二维码
     */
    private fun displayQrCode(rechargeQrCode: String?) {
        // 510 mm is converted to pixels and used for both sides, giving a larger square than the
        // 400 mm recharge code.
        val decodeSize = AutoSizeUtils.mm2px(context, 510F)
        val logo = null
        val background = null


        // logo and background are passed as null in the same argument slots the recharge screen
        // uses.
        val bitmap:Bitmap? = QrCodeUtil.getInstance().generateQrCode(rechargeQrCode, BarcodeFormat.QR_CODE, background, decodeSize, decodeSize, logo)
        if (bitmap != null) {
            //绘制二维码
            Glide.with(this).load(bitmap).into(binding.fragmentFeedbackQrcode)
        } else {
            // A null bitmap is only logged, which leaves the image view unchanged.
            Logger.d("decode failed !")
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }
}
