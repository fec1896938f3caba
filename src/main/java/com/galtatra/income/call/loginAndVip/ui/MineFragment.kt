/*
 * Builds the account page: a name label, a VIP icon and a list of setting icons whose positions
 * map to actions. doEventMessage refreshes the label whenever a UserEvent arrives. Account and VIP
 * taps go through the companion's static functions, which open a user page when logged in and a
 * register page otherwise.
 */
package com.galtatra.income.call.loginAndVip.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.activity.AboutUsActivity
import com.galtatra.income.call.activity.FeedbackActivity
import com.galtatra.income.call.activity.PrivacyActivity
import com.galtatra.income.call.adapter.MineIconAdapter
import com.galtatra.income.call.account.UserManager
import com.galtatra.income.call.common.AdManager
import com.galtatra.income.call.base.BaseFragment
import com.galtatra.income.call.loginAndVip.model.UserEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    override fun lazyLoad() {
        registerEventBus()
        refreshUserName()
        requireView().findViewById<TextView>(ResIds.tv_personal)
            .setOnClickListener { onAccountClick(this@MineFragment) }
        requireView().findViewById<ImageView>(ResIds.iv_vip)
            .setOnClickListener { onVipClick(this@MineFragment) }
        // Order matters, because onItemClick uses the position as an index into this list: 0
        // account, 1 feedback, 2 about, 3 privacy policy, 4 user agreement.
        val iconList = arrayListOf(
            R.mipmap.login_mine_personal,
            R.mipmap.icon_set_feedback,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_user_agreement
        )
        // Only the vivo channel gets a sixth entry at position 5, showing the current
        // recommendation state; other channels have five items, so branch 5 never fires there.
        if ("vivo" == getString(R.string.channel)) {
            iconList.add(if(AdManager.isRecommendEnabled()) R.mipmap.icon_set_notice_open else R.mipmap.icon_set_notice_close)
        }
        val adapter = MineIconAdapter(iconList)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                when (position) {
                    0 -> onAccountClick(this@MineFragment)
                    1 -> AnkoInternals.internalStartActivity(requireActivity(), FeedbackActivity::class.java, arrayOf())
                    2 -> AnkoInternals.internalStartActivity(requireActivity(), AboutUsActivity::class.java, arrayOf())
                    3 -> PrivacyActivity.start(context,0)
                    4 -> PrivacyActivity.start(context,1)
                    5 -> {
                        // 设置个性化推荐
                        if(AdManager.isRecommendEnabled()){
                            adapter.setData(position,R.mipmap.icon_set_notice_close)
                            AdManager.setRecommendEnabled(false)
                            Toast.makeText(requireActivity(),"个性化推荐已关闭",Toast.LENGTH_SHORT).show()

                        }else{
                            // 设置个性化推荐
                            adapter.setData(position,R.mipmap.icon_set_notice_open)
                            AdManager.setRecommendEnabled(true)
                            Toast.makeText(requireActivity(),"个性化推荐已开启",Toast.LENGTH_SHORT).show()
                        }

                    }
                }
            }

        })
        val recyclerView = requireView().findViewById<RecyclerView>(ResIds.recycler_mine)
        recyclerView.layoutManager = LinearLayoutManager(context)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.adapter = adapter
    }

    /**
     * Logged-in users go to UserActivity; others go to RegisterActivity with false, while
     * openVipPage passes true on the same path.
     */
    private fun openAccountPage() {
        if (UserManager.getInstance().isLoggedIn) {
            AnkoInternals.internalStartActivity(requireActivity(), UserActivity::class.java, arrayOf())
        } else {
            RegisterActivity.start(context, false)
        }
    }

    private fun openVipPage() {
        if (UserManager.getInstance().isLoggedIn) {
            AnkoInternals.internalStartActivity(requireActivity(), VipActivity::class.java, arrayOf())
        } else {
            RegisterActivity.start(context,true)
        }
    }

    /**
     * Login type "1" shows the username and any other type the nickname; when logged out, the
     * label shows the login/register prompt.
     */
    private fun refreshUserName() {
        if (UserManager.getInstance().isLoggedIn) {
            val user = UserManager.getInstance().user
            if ("1" == user.loginType) {
                requireView().findViewById<TextView>(ResIds.tv_personal)
                    .text = user.username
            } else {
                requireView().findViewById<TextView>(ResIds.tv_personal)
                    .text = user.nickName
            }
        } else {
            requireView().findViewById<TextView>(ResIds.tv_personal)
                .text = "登录/注册"
        }
    }

    /**
     * Static entry points used by the label and VIP listeners and by list position 0; each one
     * only forwards to the fragment's private opener.
     */
    companion object {
        @JvmStatic
        fun onAccountClick(fragment: MineFragment) {
            fragment.openAccountPage()
        }

        @JvmStatic
        fun onVipClick(fragment: MineFragment) {
            fragment.openVipPage()
        }
    }

    /**
     * Runs on the main thread because refreshUserName writes to a TextView; any UserEvent triggers
     * a refresh, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }


}
