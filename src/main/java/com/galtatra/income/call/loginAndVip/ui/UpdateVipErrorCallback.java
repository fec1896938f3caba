/*
 * Handles a failed VIP update request, such as a network error, in the same way that
 * UpdateVipCallback handles a non-200 reply. While the activity's shared retry counter is above
 * zero, it lowers the counter by one and posts a RetryUpdateVipErrorTask to run one second later.
 * Once the counter is zero, the stored user is marked as VIP for the current tier with this order
 * number and the failure flag set. The activity then saves the user and closes.
 */
package com.galtatra.income.call.loginAndVip.ui;

import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.account.VipTypeUtil;
import com.galtatra.income.call.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipErrorCallback<T> implements Consumer<Throwable> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipErrorCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(Throwable throwable) {
        VipActivity.dismissLoadingDialog(this.activity);
        if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity activity = this.activity;
            // Posting through the top bar view runs the retry on the main thread after 1000 ms.
            VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);
            ((QMUITopBarLayout) this.activity.getViewById(ResIds.topBar))
                    .postDelayed(new RetryUpdateVipErrorTask(this), 1000L);
        } else {
            VipActivity.dismissLoadingDialog(this.activity);
            // the payment went through, so the user is marked as VIP locally with the failure flagged
            UserManager userManager = UserManager.getInstance();
            User user = userManager.getUser();
            user.setIsVip(1);
            user.setVipType(VipTypeUtil.vipNameToType(VipActivity.getCurVipType(this.activity)));
            user.setOrderNo(this.orderNo);
            // Marks that the server update for this order did not succeed, even though the user is
            // now stored as VIP.
            user.setOpenVipFaild(true);
            VipActivity.notifyVipOpened(this.activity, user);
        }
    }
}
