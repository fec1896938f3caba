/*
 * Re-sends the VIP update to the server, using the activity and order number of the reply callback
 * that posted it after a non-200 code.
 */
package com.galtatra.income.call.loginAndVip.ui;

final class RetryUpdateVipTask implements Runnable {
    final UpdateVipCallback callback;

    RetryUpdateVipTask(UpdateVipCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.updateVipOnServer(this.callback.activity, this.callback.orderNo);
    }
}
