/*
 * Shows a staged incoming-call screen built from the shared call config: the caller's number, name
 * and city, a wallpaper decoded from Base64, a style fragment picked by answer style, and an
 * optional looping ringtone and vibration. One MediaPlayer serves both phases. It plays the
 * ringtone first, then showOnCallState resets it and loads the speech file. stopRinging halts
 * sound and vibration and runs on every exit path, and onDestroy releases the player.
 * showOnCallState, rejectWithSms, declineCall and remindLater are public, and the screen's own
 * hang-up button calls declineCall.
 */
package com.galtatra.income.call.activity

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.galtatra.income.call.App
import com.galtatra.income.call.R
import com.galtatra.income.call.base.BaseActivity
import com.galtatra.income.call.base.BaseFragment
import com.galtatra.income.call.fragment.HuaweiCallFragment
import com.galtatra.income.call.fragment.OppoCallFragment
import com.galtatra.income.call.fragment.SamsungFragment
import com.galtatra.income.call.fragment.VivoFragment
import com.galtatra.income.call.fragment.XiaomiFragment
import com.galtatra.income.call.permission.Base64ImageUtils
import kotlinx.android.synthetic.main.activity_incoming_call.*

class IncomingCallActivity : BaseActivity() {

    private val mediaPlayer = MediaPlayer()
    // In vibrate(pattern, 0) the first value is a 1000 ms pause and the second is 3000 ms of
    // vibration; repeat index 0 loops the pair from the start until cancel.
    private val vibratePattern = longArrayOf(1000, 3000)
    private lateinit var vibrator: Vibrator

    override fun getLayoutId() = R.layout.activity_incoming_call

    override fun initBeforeView() {
        // Show over the lock screen and wake the display like a real incoming call
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD +
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED +
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON +
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes every notification this app has posted.
        manager.cancelAll()
    }

    override fun isStatusBarTransparent() = false

    override fun init() {

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        val config = App.getCallConfig()
        tv_number.text = config.number
        tv_name.text = config.name
        tv_city.text = config.city

        iv_call_bg.setImageBitmap(Base64ImageUtils.decodeBitmap(config.wallpaper))

        showStyleFragment(config.answerStyle)


        startRingtone(config.ringtones, config.ringtonesPath, config.ringtonesRing, config.ringtonesVibrate)

        qib_ring_off.setOnClickListener {
            declineCall()
        }

    }


    private fun showStyleFragment(answerStyle: String) {

        val fm = supportFragmentManager
        // These strings must equal the titles saved by AnswerStyleActivity. Any other value gives
        // null, no fragment is added and the container stays empty.
        val targetFragment: BaseFragment? = when (answerStyle) {
            "华为" -> HuaweiCallFragment()
            "oppo" -> OppoCallFragment()
            "三星" -> SamsungFragment()
            "vivo" -> VivoFragment()
            "小米" -> XiaomiFragment()
            else -> null
        }
        targetFragment?.let {
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved, at the cost of it not being restored.
            fm.beginTransaction().replace(R.id.fl_incoming_call, it).commitAllowingStateLoss()
        }
    }

    private fun startRingtone(ringtones: String, ringtonesPath: String, ring: Boolean, vibrate: Boolean) {
        if (ring) {
            // Appending a numeric raw resource id to this prefix forms a resource URI that
            // MediaPlayer can open with setDataSource(context, uri).
            val path = "android.resource://" + packageName + "/"
            // Built-in ringtones are played from raw resources, anything else from the stored file path
            val rawId = when (ringtones) {
                "华为-商务" -> R.raw.huawei
                "华为-悠扬" -> R.raw.huawei2
                "小米" -> R.raw.xiaomi
                "vivo" -> R.raw.vivo
                "oppo" -> R.raw.oppo
                "三星" -> R.raw.samsung
                else -> null
            }
            try {
                if (rawId != null) {
                    mediaPlayer.setDataSource(context, Uri.parse(path + rawId))
                } else {
                    mediaPlayer.setDataSource(ringtonesPath)
                }
                // prepare is synchronous and must finish before start; a missing or unreadable
                // file path throws here, and the call then shows without a ringtone.
                mediaPlayer.prepare()
                mediaPlayer.start()
                // Looping still takes effect when set after start, so the ringtone repeats until
                // stopRinging.
                mediaPlayer.isLooping = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (vibrate) {
            // The vibration start is posted to the view's message queue instead of being run
            // inline in init.
            iv_avatar.post {
                vibrator.vibrate(vibratePattern, 0)
            }
        }
    }

    private fun stopRinging() {
        // Both are halted together so no exit path leaves one running.
        mediaPlayer.stop()
        vibrator.cancel()
    }



    @SuppressLint("SetTextI18n")
    fun showOnCallState() {
        stopRinging()

        fl_incoming_call.visibility = View.GONE
        tv_city.visibility = View.GONE
        tv_name.visibility = View.GONE
        tv_number.visibility = View.GONE
        chronometer.visibility = View.VISIBLE
        // Setting base to the current elapsed time makes the chronometer count up from zero at the
        // moment the call is answered.
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
        qib_ring_off.visibility = View.VISIBLE

        val config = App.getCallConfig()
        tv_on_call.visibility = View.VISIBLE
        tv_on_call.text = "与 ${config.name} 通话中"

        // After stopRinging the player is stopped; reset returns it to the idle state, which
        // setDataSource requires before a new source can be loaded.
        mediaPlayer.reset()
        // A speech file that is gone or unreadable leaves the answered call silent.
        try {
            mediaPlayer.setDataSource(config.speech)
            mediaPlayer.prepare()
            mediaPlayer.start()
            // The speech plays once, unlike the looping ringtone.
            mediaPlayer.isLooping = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun rejectWithSms() {
        val config = App.getCallConfig()
        stopRinging()
        // An ACTION_SENDTO intent with a smsto: URI opens a messaging app addressed to the
        // caller's number, and the sms_body extra prefills the message text.
        val uri = Uri.parse("smsto:${config.number}")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", "抱歉，现在不方便接电话。")
        startActivity(intent)
        // The activity finishes right after handing off, so the messaging app replaces the call
        // screen.
        finish()
    }

    fun declineCall() {
        stopRinging()
        finish()
    }

    fun remindLater() {
        stopRinging()

        Toast.makeText(this, "10分钟后提醒", Toast.LENGTH_SHORT).show()

        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopRinging runs again here because the activity can be destroyed without passing
        // through one of the exit methods. After release the player must not be used.
        stopRinging()
        mediaPlayer.release()
    }

}
