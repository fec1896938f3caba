/*
 * Counts seconds while a small overlay window sits on screen, and when the count reaches the
 * configured countdown it calls App.stopIncomingCallService, opens IncomingCallActivity in a new
 * task, removes the overlay and posts a notification that reopens that activity. onCreate starts a
 * one-second Timer and adds the overlay; onDestroy cancels the timer and removes the overlay.
 * elapsedSeconds is incremented on the Timer thread and reset on the main thread.
 */
package com.galtatra.income.call.service

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import com.galtatra.income.call.App
import com.galtatra.income.call.R
import com.galtatra.income.call.activity.IncomingCallActivity
import com.galtatra.income.call.permission.OverlayPermission
import java.util.Timer
import java.util.TimerTask

class IncomingCallService : Service() {

    private var suspendView: View? = null

    private lateinit var timer: Timer
    private lateinit var windowManager: WindowManager

    private var elapsedSeconds = 0

    /**
     * Both the countdown path and onDestroy call this; clearing suspendView after removal marks
     * the overlay as gone for the later call.
     */
    private fun removeSuspendView() {
        if (!OverlayPermission.isNull(suspendView) && !OverlayPermission.isNull(suspendView?.windowToken)) {
            if (!OverlayPermission.isNull(windowManager)) {
                windowManager.removeView(suspendView)
                suspendView = null
            }
        }
    }

    private fun launchActivityIfTimeUp() {
        // The test is for equality, so it fires on exactly one tick: with countdownS 5 that is the
        // fifth tick, about five seconds after onCreate. A countdownS of 0 or less is never
        // matched.
        if (App.getCallConfig().countdownS - elapsedSeconds == 0) {
            App.stopIncomingCallService()
            val intent = Intent(applicationContext, IncomingCallActivity::class.java)
            // A Service is not an Activity context, so the new-task flag is needed to start an
            // activity from it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            // This runs on the Timer thread, so the overlay's removal is posted to the main thread.
            Handler(Looper.getMainLooper()).post { removeSuspendView() }
            showNotification()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        elapsedSeconds = 0
        timer = Timer()
        // Ticks once per second until the countdown is reached
        timer.schedule(object : TimerTask() {
            override fun run() {
                elapsedSeconds++
                println("mCurrentS=${elapsedSeconds}")
                launchActivityIfTimeUp()
            }
        }, 1000, 1000)
        addSuspendView()
    }

    private fun showNotification() {
        val notifyIntent = Intent(applicationContext, IncomingCallActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0,
            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder =
            NotificationCompat.Builder(applicationContext, "来电通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(4)
                .setContentIntent(pendingIntent)
                .setContentText(getString(R.string.app_name) + "：如若电话没响，请点击此通知")
                .setAutoCancel(true)
        // Using a fixed id of 1 means a later notification replaces the earlier one instead of
        // adding a second.
        manager.notify(1, builder.build())
    }

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    private fun addSuspendView() {
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val windowParams = WindowManager.LayoutParams()
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        windowParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else WindowManager.LayoutParams.TYPE_PHONE
        // These flags keep the overlay from taking focus and let touches outside it reach the apps
        // underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //刘海屏延伸到刘海里面
            windowParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.format = PixelFormat.TRANSPARENT

        // The overlay is anchored at the top-left corner and sized to its content.
        windowParams.gravity = Gravity.START or Gravity.TOP
        suspendView =
            LayoutInflater.from(this).inflate(R.layout.suspend_window, null)
        windowManager.addView(suspendView, windowParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        println("onDestroy")
        elapsedSeconds = 0
        // timer is set only in onCreate, so this relies on onCreate having run before destruction.
        timer.cancel()
        removeSuspendView()
    }

}
