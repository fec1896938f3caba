/*
 * Drives the home screen: most icons open a settings screen, the countdown icon opens a
 * bottom-aligned picker for the delay before the incoming call starts, and the start icon launches
 * the call. The countdown choice goes into the shared config from App.getCallConfig() as both a
 * label (countdown) and a number of seconds (countdownS). The start action later reads countdownS
 * to choose between starting the service and opening the call screen at once. Both countdown
 * dialogs are built on first use and then reused, so their listeners and the custom hour, minute
 * and second fields last across showings.
 */
package com.galtatra.income.call.fragment

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.gzuliyujiang.wheelpicker.widget.NumberWheelLayout
import com.galtatra.income.call.App
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.activity.AnswerStyleActivity
import com.galtatra.income.call.activity.CallerInfoActivity
import com.galtatra.income.call.activity.IncomingCallActivity
import com.galtatra.income.call.activity.RingtonesActivity
import com.galtatra.income.call.activity.SpeechActivity
import com.galtatra.income.call.activity.WallpaperActivity
import com.galtatra.income.call.adapter.CountdownAdapter
import com.galtatra.income.call.base.BaseFragment
import com.galtatra.income.call.entity.CallConfigModel
import com.galtatra.income.call.permission.OverlayPermission
import com.galtatra.income.call.permission.PermissionUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment(), View.OnClickListener {

    private var countdownDialog: Dialog? = null
    private var countdownAdapter: CountdownAdapter? = null
    private var customCountdownDialog: Dialog? = null
    /**
     * These hold the last values reported by the wheel pickers and change only when a wheel fires
     * its selection listener, so an untouched wheel contributes 0 on first use, or whatever value
     * it held from an earlier showing.
     */
    private var customHours: Int = 0
    private var customMinutes: Int = 0
    private var customSeconds: Int = 0

    /**
     * Runs callback only when check() returns exactly "success"; any other return is treated as an
     * error message, which is toasted against the start button, and the callback is skipped.
     */
    private fun checkCallConfig(callback: (CallConfigModel) -> Unit) {
        val callConfig = App.getCallConfig()
        val msg = callConfig.check()
        if ("success" == msg) {
            callback.invoke(callConfig)
        } else {
            showToast(requireView().findViewById<ImageView>(ResIds.iv_start_call), msg)
        }
    }

    /**
     * On first use, builds the dialog that offers the preset options. Its OnShowListener reselects
     * the stored option every time it opens, so a highlight the user changed but did not confirm
     * is replaced on the next showing.
     */
    private fun showCountdownDialog() {
        if (countdownDialog == null) {
            countdownDialog = Dialog(context, R.style.CustomDialog)
            countdownDialog!!.setContentView(R.layout.dialog_countdown)
            countdownDialog!!.findViewById<QMUIAlphaImageButton>(ResIds.btn_countdown_confirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // -1 means nothing is selected: the dialog stays open and a toast asks the
                    // user to choose.
                    if (countdownAdapter!!.selectedPosition == -1) {
                        Toast.makeText(requireActivity(), "请选择来电倒计时间", Toast.LENGTH_SHORT).show()
                        return
                    }
                    countdownDialog!!.dismiss()
                    val callConfig = App.getCallConfig()
                    // The label shown for the option is stored as the countdown text; on the next
                    // show it is mapped back to a position through getItemPosition().
                    callConfig.countdown = countdownAdapter!!.getSelectedItem() as String
                    // Positions 0 to 4 map to 0, 5, 10, 30 and 60 seconds; for example, position 3
                    // stores 30. Any other position leaves countdownS as it was, even though the
                    // label above has already changed.
                    when (countdownAdapter!!.selectedPosition) {
                        0 -> callConfig.countdownS = 0
                        1 -> callConfig.countdownS = 5
                        2 -> callConfig.countdownS = 10
                        3 -> callConfig.countdownS = 30
                        4 -> callConfig.countdownS = 60
                    }
                    callConfig.saveCountdown()
                }
            })

            countdownAdapter = CountdownAdapter()
            // Position 5 hands off to the custom dialog instead of selecting anything; lower
            // positions only move the highlight, and nothing is saved until confirm is pressed.
            countdownAdapter!!.setOnItemClickListener { _, _, position ->
                if (position == 5) {
                    // 自定义选项
                    countdownDialog!!.dismiss()
                    showCustomCountdownDialog()
                } else {
                    countdownAdapter!!.selectPosition(position)
                }
            }
            countdownDialog!!.findViewById<RecyclerView>(ResIds.recycler_countdown).run {
                layoutManager = GridLayoutManager(this@HomeFragment.context, 3)
                // 禁用默认动画
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                adapter = countdownAdapter
            }

            // Full width and content height, pinned to the bottom of the screen with the
            // BottomDialogAnim window animation.
            countdownDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            countdownDialog!!.window?.setGravity(Gravity.BOTTOM)
            countdownDialog!!.window?.setWindowAnimations(R.style.BottomDialogAnim)
            countdownDialog!!.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(dialog: DialogInterface?) {
                    val callConfig = App.getCallConfig()
                    countdownAdapter!!.selectPosition(countdownAdapter!!.getItemPosition(callConfig.countdown))
                }
            })
        }
        // The dialog is cached, so without this guard a second tap while it is open would call
        // show() again on the same instance.
        if (countdownDialog!!.isShowing) {
            return
        }
        countdownDialog!!.show()
    }

    /**
     * On first use, builds the dialog with hour, minute and second wheels. Confirm stores a fixed
     * custom label together with the total in seconds; cancel only dismisses the dialog.
     */
    private fun showCustomCountdownDialog() {
        if (customCountdownDialog == null) {
            customCountdownDialog = Dialog(context, R.style.CustomDialog)
            customCountdownDialog!!.setContentView(R.layout.dialog_countdown_custom)
            customCountdownDialog!!.findViewById<QMUIAlphaImageButton>(ResIds.btn_custom_cancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    customCountdownDialog!!.dismiss()
                }
            })
            customCountdownDialog!!.findViewById<NumberWheelLayout>(ResIds.wheel_hour).apply {
                setOnNumberSelectedListener { _, number ->
                    customHours = number.toInt()
                }
            }
            customCountdownDialog!!.findViewById<NumberWheelLayout>(ResIds.wheel_minute).apply {
                setOnNumberSelectedListener { _, number ->
                    customMinutes = number.toInt()
                }
            }
            customCountdownDialog!!.findViewById<NumberWheelLayout>(ResIds.wheel_second).apply {
                setOnNumberSelectedListener { _, number ->
                    customSeconds = number.toInt()
                }
            }
            customCountdownDialog!!.findViewById<QMUIAlphaImageButton>(ResIds.btn_custom_confirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    customCountdownDialog!!.dismiss()
                    val callConfig = App.getCallConfig()
                    callConfig.countdown = "自定义"
                    // Example: 1 h, 2 min and 3 s give 1*3600 + 2*60 + 3 = 3723 seconds. With all
                    // wheels at 0 the result is 0, which the start action treats as no countdown.
                    callConfig.countdownS = customHours * 3600 + customMinutes * 60 + customSeconds
                    callConfig.saveCountdown()
                }
            })

            customCountdownDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            customCountdownDialog!!.window?.setGravity(Gravity.BOTTOM)
            customCountdownDialog!!.window?.setWindowAnimations(R.style.BottomDialogAnim)
        }
        if (customCountdownDialog!!.isShowing) {
            return
        }
        customCountdownDialog!!.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Routes every entry icon to this fragment's onClick. requireView() throws if the view has not
     * been created yet.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        requireView().findViewById<View>(ResIds.iv_caller_info).setOnClickListener(this)
        requireView().findViewById<View>(ResIds.iv_answer_style).setOnClickListener(this)
        requireView().findViewById<View>(ResIds.iv_ringtones).setOnClickListener(this)
        requireView().findViewById<View>(ResIds.iv_speech).setOnClickListener(this)
        requireView().findViewById<View>(ResIds.iv_countdown).setOnClickListener(this)
        requireView().findViewById<View>(ResIds.iv_wallpaper).setOnClickListener(this)
        requireView().findViewById<View>(ResIds.iv_start_call).setOnClickListener(this)
    }

    /**
     * Works out which icon was clicked by comparing the view with each icon, looked up again by
     * id, so these ids must match the ones registered in lazyLoad().
     */
    override fun onClick(view: View?) {
        if (view == requireView().findViewById<View>(ResIds.iv_caller_info)) {
            startActivity<CallerInfoActivity>()
        } else if (view == requireView().findViewById<View>(ResIds.iv_answer_style)) {
            startActivity<AnswerStyleActivity>()
        } else if (view == requireView().findViewById<View>(ResIds.iv_ringtones)) {
            startActivity<RingtonesActivity>()
        } else if (view == requireView().findViewById<View>(ResIds.iv_speech)) {
            // SpeechActivity is opened only from onGranted(); nothing here handles a refusal, so
            // the user stays on this screen.
            PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    startActivity<SpeechActivity>()
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        } else if (view == requireView().findViewById<View>(ResIds.iv_countdown)) {
            showCountdownDialog()
        } else if (view == requireView().findViewById<View>(ResIds.iv_wallpaper)) {
            startActivity<WallpaperActivity>()
        } else if (view == requireView().findViewById<View>(ResIds.iv_start_call)) {
            // Starting needs a valid config and the overlay permission. Without the permission,
            // the tap only requests it, so the user must tap again after granting it.
            checkCallConfig {
                if (OverlayPermission.canDrawOverlays(context)) {
                    // A positive countdownS leaves the call to the service; 0 or less opens the
                    // call screen right away.
                    if (it.countdownS > 0) {
                        App.startIncomingCallService()
                    } else {
                        startActivity<IncomingCallActivity>()
                    }
                } else {
                    OverlayPermission.requestOverlayPermission(activity)
                }
            }
        }
    }

}
