/*
 * Turns the SDK's pay result code into the manager's success, failure or cancel callback, using
 * the product id and extra stored on the CreateOrderTask that created this listener.
 */
package com.selsatra.heroported;

import com.vivo.unionsdk.pay.CpOrderNumber;
import com.vivo.unionsdk.pay.OrderCallback;
import com.vivo.unionsdk.pay.OrderInfo;

class PayResultListener implements OrderCallback {
    final CreateOrderTask task;
    final OrderInfo orderInfo;

    PayResultListener(CreateOrderTask task, OrderInfo orderInfo) {
        this.task = task;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onResult(int resultCode, CpOrderNumber cpOrderNumber) {
        // Code 0 reports success, then passes this order's number to VivoSdkWrapper.reportOrder
        // with isException false. Code -1 is failure. Code -100 calls the wrapper's logout with
        // the current token and sends nothing to the game. Every other code counts as a cancel.
        if (resultCode == 0) {
            task.manager.onPaySucceeded(task.productId, task.extra);
            VivoSdkWrapper.reportOrder(this.orderInfo.getCpOrderNumber(), false);
        } else if (resultCode == -1) {
            task.manager.onPayFailed(task.productId);
        } else if (resultCode == -100) {
            VivoSdkWrapper.logout(task.manager.token);
        } else {
            task.manager.onPayCancelled(task.productId);
        }
    }
}
