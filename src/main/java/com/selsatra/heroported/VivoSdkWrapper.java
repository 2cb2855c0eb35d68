/*
 * Thin static layer that keeps each payment SDK call in one place for the other classes. init
 * passes a fixed app id and the debug flag, and reportOrder wraps a single order number in a list
 * before uploading it.
 */
package com.selsatra.heroported;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.pay.d_2;
import com.vivo.unionsdk.pay.w;

import java.util.ArrayList;
import java.util.List;

public class VivoSdkWrapper {
    public static void init(Context context, boolean isDebug) {
        // The same app id string is set on each OrderInfo in CreateOrderTask, so the two must stay
        // equal.
        PayManager.init(context, "YOUR_VIVO_APP_ID", isDebug);
    }

    public static void login(Activity activity) {
        w.e(activity);
    }

    public static void logout(String token) {
        w.g(token);
    }

    public static void queryOrders(Context context, d_2 listener) {
        w.i(context, listener);
    }

    /**
     * A null or empty order number is ignored. Otherwise it is sent as a one-element list, with
     * isException passed through unchanged.
     */
    public static void reportOrder(String orderNumber, boolean isException) {
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        List<String> orderNumberList = new ArrayList<>();
        orderNumberList.add(orderNumber);
        reportOrders(orderNumberList, isException);
    }

    /**
     * Unlike reportOrder, this does no empty check; the list is passed to PayManager.uploadRecords
     * exactly as given.
     */
    public static void reportOrders(List<String> orderNumberList, boolean isException) {
        PayManager.uploadRecords(orderNumberList, isException);
    }
}
