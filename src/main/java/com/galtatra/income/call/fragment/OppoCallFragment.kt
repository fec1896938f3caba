/*
 * Shows an alternative incoming-call layout whose four buttons call the same IncomingCallActivity
 * methods as the other call fragment. The activity does all the call handling: declining,
 * reminding later and rejecting with SMS go to its methods of the same name, and answering moves
 * it to the on-call state.
 */
package com.galtatra.income.call.fragment

import android.view.View
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.activity.IncomingCallActivity
import com.galtatra.income.call.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class OppoCallFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_oppo
    }

    override fun lazyLoad() {
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_reject_sms).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_remind_later).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val activity = activity
        // If the fragment is hosted anywhere other than an IncomingCallActivity, every click is
        // ignored. Each branch matches by looking the button up again by id, so a button id
        // changed in the layout must also be changed in lazyLoad().
        if (activity is IncomingCallActivity) {
            when (v) {
                requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_reject_sms) -> {
                    activity.rejectWithSms()
                }
                requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_remind_later) -> {
                    activity.remindLater()
                }
                requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline) -> {
                    activity.declineCall()
                }
                requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer) -> {
                    activity.showOnCallState()
                }
            }
        }
    }

}
