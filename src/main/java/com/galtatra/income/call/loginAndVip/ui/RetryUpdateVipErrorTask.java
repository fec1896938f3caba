/*
 * Re-sends the VIP update to the server for the activity and order number held by the error
 * callback that posted this task.
 */
package com.galtatra.income.call.loginAndVip.ui;

final class RetryUpdateVipErrorTask implements Runnable {
    final UpdateVipErrorCallback callback;

    RetryUpdateVipErrorTask(UpdateVipErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.updateVipOnServer(this.callback.activity, this.callback.orderNo);
    }
}
