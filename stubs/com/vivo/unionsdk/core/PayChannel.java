/*
 * Stand-in for the vivo SDK's pay channel (vivo's billing service is not rebuilt here).
 * Every order is answered unpaid (-1) unless a test sets another result code. An order
 * answered 0 is paid and stays missed until uploadRecords names its cp order number or trans no.
 */
package com.vivo.unionsdk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.pay.AccountAuthListener;
import com.vivo.unionsdk.pay.ActivityRequest;
import com.vivo.unionsdk.pay.AgreementInfo;
import com.vivo.unionsdk.pay.CpOrderNumber;
import com.vivo.unionsdk.pay.OrderCallback;
import com.vivo.unionsdk.pay.OrderInfo;
import com.vivo.unionsdk.pay.PayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PayChannel {
    public static final String TAG = "VivoPayChannel";
    private int resultCode = -1;
    private final List<CpOrderNumber> missedOrders = new ArrayList<>();

    /**
     * For tests only: the result code that the next orders are answered with.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void openCenter(Activity activity) {
        Log.i(TAG, "openCenter");
    }

    public void pay(Activity activity, PayInfo payInfo) {
        Log.i(TAG, "pay");
    }

    public void request(Activity activity, ActivityRequest request) {
        Log.i(TAG, "request");
    }

    public void payOrder(Activity activity, OrderInfo orderInfo, OrderCallback callback) {
        String transNo = UUID.randomUUID().toString().replace("-", "");
        CpOrderNumber order = new CpOrderNumber.OrderBuilder(orderInfo.getCpOrderNumber(), transNo, orderInfo.getProductPrice()).build();
        if (resultCode == 0) {
            missedOrders.add(order);
        }
        callback.onResult(resultCode, order);
    }

    public void closeOrder(String orderId) {
        Log.i(TAG, "closeOrder " + orderId);
    }

    public void requestAgreement(Activity activity, AgreementInfo agreementInfo) {
        Log.i(TAG, "requestAgreement");
    }

    public void startAccountAuth(Context context, AccountAuthListener listener) {
        listener.onResult(true, 0);
    }

    public void uploadRecords(List records, boolean once) {
        Log.i(TAG, "uploadRecords " + records + " " + once);
        for (int i = missedOrders.size() - 1; i >= 0; i--) {
            CpOrderNumber order = missedOrders.get(i);
            if (records.contains(order.getCpOrderNumber()) || records.contains(order.getTransNo())) {
                missedOrders.remove(i);
            }
        }
    }

    /**
     * Paid orders that no uploadRecords has named yet.
     */
    public List<CpOrderNumber> getMissedOrders() {
        return new ArrayList<>(missedOrders);
    }
}
