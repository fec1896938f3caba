/*
 * Shows an incoming-call screen with decline and answer buttons and two looping scale-and-fade
 * animations, each on a pair of images. lazyLoad wires the buttons to onClick, which forwards taps
 * to the hosting IncomingCallActivity, and then starts both animations. Every lookup uses
 * requireView, so the fragment's view must exist.
 */
package com.galtatra.income.call.fragment

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.activity.IncomingCallActivity
import com.galtatra.income.call.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class SamsungFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_samsung
    }

    /**
     * Both buttons share this one listener, so onClick has to tell them apart.
     */
    override fun lazyLoad() {
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline)
            .setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer)
            .setOnClickListener(this)

        // 启动呼吸灯动画
        startPulseAnimation()
        startExpandAnimation()
    }

    /**
     * Ignored unless the host is an IncomingCallActivity; the clicked view is compared with each
     * button found again by id.
     */
    override fun onClick(v: View?) {
        val activity = activity
        if (null != activity) {
            if (activity is IncomingCallActivity) {
                if (v == requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline)) {
                    activity.declineCall()
                } else if (v == requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer)) {
                    activity.showOnCallState()
                }
            }
        }

    }

    /**
     * Each 800 ms cycle grows the images from 1x to 1.5x about their centre while fading them from
     * full to half opacity, then restarts at 1x.
     */
    private fun startPulseAnimation() {
        // 创建呼吸灯动画
        val scaleAnimation = ScaleAnimation(
            1f, 1.5f,  // X方向从1倍放大到1.5倍
            1f, 1.5f,  // Y方向从1倍放大到1.5倍
            Animation.RELATIVE_TO_SELF, 0.5f,  // X中心点
            Animation.RELATIVE_TO_SELF, 0.5f   // Y中心点
        ).apply {
            duration = 800  // 动画持续时间(毫秒)
            repeatCount = Animation.INFINITE  // 无限循环
        }

        val alphaAnimation = AlphaAnimation(1f, 0.5f).apply {  // 透明度变化
            repeatCount = Animation.INFINITE
        }

        // Passing true makes both children share one interpolator. The 800 ms set here is pushed
        // to both children, so the alpha animation, which has no duration of its own, also takes
        // 800 ms.
        val animationSet = AnimationSet(true).apply {
            duration = 800
            addAnimation(scaleAnimation)
            addAnimation(alphaAnimation)
        }
        val inner = requireView().findViewById<ImageView>(ResIds.iv_pulse_inner)
        val out = requireView().findViewById<ImageView>(ResIds.iv_pulse_outer)
        // 启动动画
        inner.startAnimation(animationSet)
        // The same set drives both images, so they scale and fade in step.
        out.startAnimation(animationSet)
    }

    private fun startExpandAnimation() {
        // 创建呼吸灯动画
        val scaleAnimation = ScaleAnimation(
            1.5f, 2f,  // X方向从1.5倍放大到2倍
            1.5f, 2f,  // Y方向从1.5倍放大到2倍
            Animation.RELATIVE_TO_SELF, 0.5f,  // X中心点
            Animation.RELATIVE_TO_SELF, 0.5f   // Y中心点
        ).apply {
            duration = 800  // 动画持续时间(毫秒)
            repeatCount = Animation.INFINITE  // 无限循环
        }

        // Picks up where the pulse ends, at 1.5x and half opacity, then runs to 2x and 0.1 opacity
        // over each 800 ms cycle.
        val alphaAnimation = AlphaAnimation(0.5f, 0.1f).apply {  // 透明度变化
            repeatCount = Animation.INFINITE
        }

        val animationSet = AnimationSet(true).apply {
            duration = 800
            addAnimation(scaleAnimation)
            addAnimation(alphaAnimation)
        }
        val inner = requireView().findViewById<ImageView>(ResIds.iv_expand_inner)
        val out = requireView().findViewById<ImageView>(ResIds.iv_expand_outer)
        inner.startAnimation(animationSet)
        out.startAnimation(animationSet)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
