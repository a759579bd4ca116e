/*
 * Fills an about screen with device and app details and hides two rows until a press gesture
 * reveals them. setupViews, run from onActivityCreated, sets each text view from device-info
 * helpers, network and manifest metadata. Free storage is measured on the io scheduler and shown
 * on the main thread. For one channel it also reads two rows from the effect database and shows
 * them as a formatted sound-parameter line. The key handler and the version-label click listener
 * share lastClickTime and clickCount, so presses from either path add to the same count.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Bundle
import android.text.format.Formatter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lib.log.core.Logger
import cn.calnovo.karaoke.box.databinding.FragmentAboutBinding
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.ott.R
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl
import cn.calnovo.karaoke.box.storage.StorageUtil
import cn.calnovo.karaoke.box.utils.APPUtils
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil
import com.calnovo.sdk.util.HexUtil
import com.calnovo.sdk.util.NetworkUtil
import com.calnovo.sdk.util.StringUtil
import com.raizlabs.android.dbflow.config.FlowManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat

class AboutFragment : BaseFragment<FragmentAboutBinding>() {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentAboutBinding =
        FragmentAboutBinding.inflate(inflater, parent, false)

    override fun getContentView(): View? = null

    /**
     * Each getter reads the view from binding on every access and caches nothing.
     */
    private val apkNumberView
        get() = binding.activityAboutloaclApkNumber
    private val apkNumberLayout
        get() = binding.activityAboutloaclApkNumberLay
    private val versionView
        get() = binding.activityAboutloaclVersion
    private val channelLayout
        get() = binding.activityAboutloaclChannelLay
    private val channelView
        get() = binding.activityAboutloaclChannel
    private val deviceIdView
        get() = binding.activityAboutloaclDeviceid
    private val snView
        get() = binding.activityAboutloaclSn
    private val ipAddressView
        get() = binding.activityAboutloaclIpadress
    private val leftZoneView
        get() = binding.activityAboutloaclLeftzone
    private val macAddressView
        get() = binding.activityAboutloaclMacadress
    private val packageTimeView
        get() = binding.activityAboutloaclPackagetime
    private val typeView
        get() = binding.activityAboutloaclType
    private val soundVersionView
        get() = binding.fragmentAboutlocalSoundversion
    private val soundLayout
        get() = binding.fragmentAboutlocalSound
    private val versionLabelView
        get() = binding.activityAboutloaclVersionLabel

    /**
     * lastClickTime starts at 0, so the first press always looks more than a second old and resets
     * the count.
     */
    private var lastClickTime: Long = 0
    private var clickCount = 0
    /**
     * Seven D-pad center or Enter presses, each within one second of the one before, reveal the
     * channel row. The first press sets clickCount to 0 and presses two to seven raise it to 6,
     * which passes the check. The count then resets, so seven more presses are needed to trigger
     * it again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val keycode: Int = event.keyCode
        if (keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                clickCount = 0
            } else {
                clickCount++
                if (clickCount > 5) {
                    clickCount = 0
                    channelLayout.visibility = View.VISIBLE
                    //APK 编号有内容时一并显示
                    if (StringUtil.isNotEmpty(apkNumberView.text)) {
                        apkNumberLayout.visibility = View.VISIBLE
                    }
                }
            }
            lastClickTime = System.currentTimeMillis()
        }
        // The key is always passed on to the base class, so the gesture never consumes it.
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // Free space is computed on the io scheduler and only written to the view on
        // the main thread.
        disposables.add(Observable.create(ObservableOnSubscribe<Long> { e ->
            e.onNext(StorageUtil.getInstance().getLeftSizeBytes(this.context?.applicationContext ?: requireContext()))
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { size -> leftZoneView.text = Formatter.formatFileSize(context, size) })

        ipAddressView.text = NetworkUtil.getIpAddress(context)
        versionView.text = DeviceInfoUtil.getInstance().appVersion
        macAddressView.text = DeviceInfoUtil.getInstance().formattedMac
        deviceIdView.text = DeviceInfoUtil.getInstance().deviceId
        snView.text = DeviceInfoUtil.getInstance().sn
        typeView.setText(getString(if (SingletonPlayerControl.getInstance().isUserType()) R.string.fragment_aboutlocal_type_user else R.string.fragment_aboutlocal_type_device))
        packageTimeView.text = APPUtils.getMetaData(context, "packageTime")
        apkNumberView.text = APPUtils.getMetaData(context, "APK_NUMBER")
        channelView.text = DeviceInfoUtil.getInstance().channel
        loadSoundVersion()
        // This uses the same timing rule as onKeyDown, but a successful gesture reveals only the
        // channel row.
        versionLabelView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    clickCount = 0
                } else {
                    clickCount++
                    if (clickCount > 5) {
                        clickCount = 0
                        channelLayout.visibility = View.VISIBLE
                    }
                }
                lastClickTime = System.currentTimeMillis()
            }
        })


    }

    /**
     * 加载音效版本信息并显示
     */
    private fun loadSoundVersion() {
        // For any other channel, nothing here runs and soundLayout keeps its layout visibility.
        if ("online_zyyw_m1" == DeviceInfoUtil.getInstance().channel) {
            val db = FlowManager.getDatabase("effect_db")
            val database = db.writableDatabase
            // The query can match rows named M_MDULEVEL and M_LEFT_69. Ordering by "group" decides
            // which row is read first, and the first row is taken as gain and the second as the
            // packed values.
            val cursor = database.rawQuery("select * from major_sound where name = ? or name = ? order by \"group\" asc", arrayOf("M_MDULEVEL", "M_LEFT_69"))
            var gain = 0f
            // This loop reads only the first row because of the break. Column 2 is parsed as hex
            // and scaled by 0.01, so "64" becomes 100 × 0.01 = 1.00.
            while (cursor.moveToNext()) {
                gain = cursor.getString(2).toInt(16) * 0.01f
                // Formatting to two decimals and parsing back rounds the gain to hundredths.
                gain = DecimalFormat("#0.00").format(gain.toDouble()).toFloat()
                break
            }
            var eq = 0
            var reverb = 0
            var pitch = 0f
            var decay = 0f
            // The string is read by fixed positions. Characters 0–4 give eq and 4–8 give reverb,
            // both byte-swapped, while 8–16 give pitch and 16–20 give decay, each hex × 0.01. If
            // parsing fails partway, the values assigned before the failure are kept and the rest
            // stay 0.
            while (cursor.moveToNext()) {
                val pitchAndAttenuation = cursor.getString(2)
                if (!pitchAndAttenuation.isNullOrEmpty()) {
                    try {
                        eq = HexUtil.swapBytes(HexUtil.parseHex(pitchAndAttenuation.substring(0, 4)))
                        reverb = HexUtil.swapBytes(HexUtil.parseHex(pitchAndAttenuation.substring(4, 8)))
                        val pitchValue = pitchAndAttenuation.substring(8, 16).toInt(16) * 0.01f
                        val decimalFormat = DecimalFormat("#0.00")
                        pitch = decimalFormat.format(pitchValue.toDouble()).toFloat()
                        val decayValue = pitchAndAttenuation.substring(16, 20).toInt(16) * 0.01f
                        decay = decimalFormat.format(decayValue.toDouble()).toFloat()
                    } catch (e: Exception) {
                        Logger.d(e.toString())
                    }
                }
                break
            }
            // If the query matches fewer rows, the unread values stay 0.
            cursor.close()
            val builder = StringBuffer()
            // The output order is gain : eq : reverb : decay : pitch. A zero value prints as "0"
            // instead of "0.0", while a gain of 1.00 prints as "1.0".
            builder.append(if (gain == 0f) "0" else gain)
            builder.append(" : ")
            builder.append("0x").append(HexUtil.toHexString(eq))
            builder.append(" : ")
            builder.append("0x").append(HexUtil.toHexString(reverb))
            builder.append(" : ")
            builder.append(if (decay == 0f) "0" else decay)
            builder.append(" : ")
            builder.append(if (pitch == 0f) "0" else pitch)
            soundVersionView.text = builder.toString()
            soundLayout.visibility = View.VISIBLE
        }
    }
}
