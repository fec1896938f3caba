/*
 * Shows an incoming-call screen with four buttons (message, remind, decline, answer), each
 * forwarding a tap to its own method on the hosting IncomingCallActivity. lazyLoad must run before
 * any tap reaches onClick, since it is what registers the listener.
 */
package com.galtatra.income.call.fragment

import android.view.View
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.activity.IncomingCallActivity
import com.galtatra.income.call.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class VivoFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_vivo
    }

    /**
     * Makes this fragment the single listener for all four buttons; requireView throws if the view
     * does not exist yet.
     */
    override fun lazyLoad() {
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_message)
            .setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_remind)
            .setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline)
            .setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer)
            .setOnClickListener(this)
    }

    /**
     * Nothing happens if activity is null or is not an IncomingCallActivity. Each branch matches
     * one of the four listener registrations in lazyLoad.
     */
    override fun onClick(v: View?) {
        val activity = activity
        if (null != activity) {
            if (activity is IncomingCallActivity) {
                // v is compared by reference with the view found again by id, so only the button
                // instances in the current view are routed; any other view falls through every
                // branch.
                if (v == requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_message)) {
                    activity.rejectWithSms()
                } else if (v == requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_remind)) {
                    activity.remindLater()
                } else if (v == requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline)) {
                    activity.declineCall()
                } else if (v == requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer)) {
                    activity.showOnCallState()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
