/*
 * Tells the user the device is disabled. It shows the device id and serial number, plus a notice
 * that an errorMessage string can replace; that string may arrive in the initial arguments, in new
 * arguments or in new Bundle data. Depending on SystemUtil.canOpenSettings, one button either
 * opens system settings or exits the app, and a second button opens FeedBackFragment. The back key
 * exits the app, and every resume asks MainService to refresh the configuration with the
 * application-update type.
 */
package cn.calnovo.karaoke.box.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.calnovo.karaoke.box.databinding.FragmentDeviceDisableBinding
import cn.calnovo.karaoke.box.dialog.DialogManager
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.event.EventConfig
import cn.calnovo.karaoke.box.ott.R
import cn.calnovo.karaoke.box.service.MainService
import cn.calnovo.karaoke.box.utils.APPUtils
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil

import com.calnovo.sdk.util.StringUtil
import com.calnovo.sdk.util.SystemUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceDisableFragment : BaseFragment<FragmentDeviceDisableBinding>() {
    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        bindClickListeners()
        updateDeviceInfo()
    }

    override fun getFocusView(): View {
         // The settings-or-exit button is the view this fragment reports as its focus target.
         return binding.activityDevicedisableGosetntet
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        // Back never navigates here. It exits the app and returns true so the event counts as
        // handled.
        APPUtils.exitApp(this.baseActivity)
        return true
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): FragmentDeviceDisableBinding {
        return FragmentDeviceDisableBinding.inflate(inflater, parent, false)
    }

    override fun onResume() {
        super.onResume()
        // A configuration request is sent on every resume, including each return from system
        // settings or feedback.
        requestConfigUpdate()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN_ORDERED)
    fun eventEventConfig(eventConfig: EventConfig) {
        val mEventState = eventConfig.mEventState
    }

    fun requestConfigUpdate() {
        // Does nothing while the fragment has no base activity.
        if (baseActivity == null) return
        val intent = Intent(baseActivity, MainService::class.java)
        intent.action = "ACTION_GET_CONFIGER"
        intent.putExtra(
            "ACTION_GET_CONFIGER_TYPE",
            "ACTION_UPDATE_APPLICATION"
        )
        baseActivity?.startService(intent)
    }

    /**
     * 更新设备信息
     */
    protected fun updateDeviceInfo() {
        // An empty device id is replaced by the device_id_lost text, and the notice switches to
        // its explanation. Both the id and the serial number are then formatted into the
        // description.
        var macAddress: String = DeviceInfoUtil.getInstance().deviceId
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getString(R.string.device_id_lost)
            binding.fragmentDevicedisableNotice.run {
                text = getString(R.string.device_id_lost_notice)
            }

        }
        binding.activityDevicedisableDeviceid.run {
            text = String.format(
                getString(R.string.activity_devicedisable_discribe_text),
                macAddress,
                DeviceInfoUtil.getInstance().sn
            )
        }

        // A non-empty errorMessage argument overrides the notice, including the lost-id notice
        // that was set just above.
        if (arguments != null) {
            if (arguments?.containsKey("errorMessage")!! && StringUtil.isNotEmpty(arguments?.getString("errorMessage"))) {
                binding.fragmentDevicedisableNotice.run {
                    text = arguments?.getString("errorMessage")
                }

            }
        }
        // The label uses the same canOpenSettings check as onButtonClick, so the button text
        // always matches the action the button takes.
        if (SystemUtil.canOpenSettings(baseActivity)) {
            binding.tvGoSetting.run {
                setText(R.string.btn_set_netset)
            }
        } else {
            binding.tvGoSetting.run {
                setText(R.string.btn_set_exit_app)
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        binding.activityDevicedisableGosetntet.setOnClickListener { onButtonClick(it) }
        binding.activityDevicedisableFeedback.setOnClickListener { onButtonClick(it) }
    }

    /**
     * UI点击事件
     */
    fun onButtonClick(sender: View) {
        when (sender.getId()) {
            R.id.activity_devicedisable_gosetntet -> {
                if (SystemUtil.canOpenSettings(baseActivity)) {
                    try {
                        // This is the standard system settings action. If starting it throws, for
                        // example because no activity handles it, a failure toast is shown
                        // instead.
                        val i = Intent("android.settings.SETTINGS")
                        startActivity(i)
                    } catch (ex: Exception) {
                         DialogManager.getInstance().showToast(baseActivity,
                             R.string.activity_devicedisable_gosetntet_failed)
                    }
                } else {
                    APPUtils.exitApp(baseActivity)
                }
            }
            // Opens the feedback QR screen.
            R.id.activity_devicedisable_feedback -> startFragment(FeedBackFragment::class.java)
            else -> {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Before any key is handled normally, focus is moved back to currentFocusView() if that
        // view has lost it.
        if (null != currentFocusView() && !currentFocusView().isFocused) {
            currentFocusView().requestFocus()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewArguments(arguments: Bundle?){
        super.onNewArguments(arguments)
        // Uses the same rule as updateDeviceInfo: only a present, non-empty errorMessage replaces
        // the notice.
        if (arguments != null) {
            if (arguments.containsKey("errorMessage") && StringUtil.isNotEmpty(arguments.getString("errorMessage"))) {
                binding.fragmentDevicedisableNotice.run {
                    text = arguments.getString("errorMessage")
                }

            }
        }
    }

    override fun onNewData(data: Any?) {
        super.onNewData(data)
        // Data other than a Bundle, or a Bundle without a non-empty errorMessage, leaves the
        // notice as it is.
        if (data != null && data is Bundle) {
            if (data.containsKey("errorMessage") && StringUtil.isNotEmpty(data.getString("errorMessage"))) {
                binding.fragmentDevicedisableNotice.run {
                    text = data.getString("errorMessage")
                }

            }
        }
    }

}
