/*
 * Handles the server's reply to a VIP update request. A 200 reply carries the updated user, which
 * goes to the activity to save before the page closes. Any other code posts a RetryUpdateVipTask
 * one second later while the activity's retry counter is above zero. Once that counter runs out,
 * the stored user is marked as VIP locally instead. The counter lives on VipActivity and is shared
 * with UpdateVipErrorCallback, so non-200 replies and request failures draw on the same budget.
 */
package com.galtatra.income.call.loginAndVip.ui;

import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.account.VipTypeUtil;
import com.galtatra.income.call.loginAndVip.model.ApiModel;
import com.galtatra.income.call.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipCallback<T> implements Consumer<ApiModel> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(ApiModel apiModel) {
        // The loading dialog is closed on every reply, so any retry that follows runs without it.
        VipActivity.dismissLoadingDialog(this.activity);
        User user;
        if (apiModel.getCode() == 200) {
            user = apiModel.getObj();
            UserManager userManager = UserManager.getInstance();
            // The reply's user is given the stored user's password before it is saved in
            // onVipOpened.
            user.setPassword(userManager.getUser().getPassword());
        } else {
            // retry the server update a few times before giving up
            if (VipActivity.getRetryCount(this.activity) > 0) {
                VipActivity activity = this.activity;
                // Starting from 3 this allows three delayed retries (3→2, 2→1, 1→0); the fourth
                // non-200 reply finds 0 and takes the local fallback.
                VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);
                ((QMUITopBarLayout) this.activity.getViewById(ResIds.topBar))
                        .postDelayed(new RetryUpdateVipTask(this), 1000L);
                // Returning skips notifyVipOpened; the outcome is left to the callbacks of the
                // retried request.
                return;
            }

            VipActivity.dismissLoadingDialog(this.activity);
            // the payment went through, so the user is marked as VIP locally with the failure flagged
            UserManager userManager = UserManager.getInstance();
            user = userManager.getUser();
            user.setIsVip(1);
            // The tier is the page's current selection, converted from its name to a type code.
            user.setVipType(VipTypeUtil.vipNameToType(VipActivity.getCurVipType(this.activity)));
            user.setOrderNo(this.orderNo);
            user.setOpenVipFaild(true);
        }

        VipActivity.notifyVipOpened(this.activity, user);
    }
}
