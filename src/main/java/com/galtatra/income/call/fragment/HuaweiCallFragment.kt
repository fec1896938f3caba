/*
 * Shows an incoming-call layout and forwards its four buttons to the hosting IncomingCallActivity:
 * reject with SMS, remind later, decline and answer. The fragment keeps no state of its own.
 * Answering switches the activity to its on-call state through showOnCallState(), and the other
 * buttons call the activity methods of the same name.
 */
package com.galtatra.income.call.fragment

import android.view.View
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.activity.IncomingCallActivity
import com.galtatra.income.call.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class HuaweiCallFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_huawei
    }

    override fun lazyLoad() {
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_reject_sms).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_remind_later).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val activity = activity
        // Clicks do nothing unless the host is an IncomingCallActivity. The when compares the
        // clicked view with each button looked up by id, and a view that matches none of them gets
        // no action.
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
