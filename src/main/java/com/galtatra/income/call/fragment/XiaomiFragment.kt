/*
 * Shows an incoming-call screen with only a decline and an answer button. lazyLoad makes this
 * fragment their listener, and onClick forwards each tap to the hosting IncomingCallActivity.
 */
package com.galtatra.income.call.fragment

import android.view.View
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.activity.IncomingCallActivity
import com.galtatra.income.call.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class XiaomiFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_xiaomi
    }

    override fun lazyLoad() {
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_decline)
            .setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(ResIds.btn_answer)
            .setOnClickListener(this)
    }

    /**
     * Silently ignored when the host is missing or is another activity; the clicked view is
     * matched by reference against each button looked up again by id.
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

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
