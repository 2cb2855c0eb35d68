/*
 * Creates a payment order off the UI thread and hands it to the payment SDK. doInBackground posts
 * the form-encoded purchase parameters to the server. On an error code of 0 it builds an OrderInfo
 * from the returned data plus the manager's current token. onPostExecute then runs on the UI
 * thread and always dismisses the loading dialog. It either shows a failure toast or calls
 * PayManager.payOrder with a PayResultListener, which reads this task's manager, productId and
 * extra to report the outcome.
 */
package com.selsatra.heroported;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.pay.OrderInfo;
import com.vivo.unionsdk.pay.PayManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

class CreateOrderTask extends AsyncTask<Void, Void, OrderInfo> {
    final VivoSdkManager manager;
    /**
     * This is a raw Map, but buildQuery treats it as String keys and values, which matches the
     * HashMap that createOrder passes.
     */
    final Map params;
    final String url;
    final LoadingDialogHolder loadingDialog;
    final AppActivity activity;
    final String productId;
    /**
     * extra is kept only so it can be passed to onPaySucceeded; it is never sent to the server.
     */
    final String extra;

    CreateOrderTask(VivoSdkManager manager, Map params, String url, LoadingDialogHolder loadingDialog, AppActivity activity, String productId, String extra) {
        this.manager = manager;
        this.params = params;
        this.url = url;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.productId = productId;
        this.extra = extra;
    }

    protected OrderInfo doInBackground(Void[] params) {
        try {
            String postContent = HttpUtils.buildQuery(this.params, true);
            HashMap<String, String> head = new HashMap<>();
            head.put("Content-Type", "application/x-www-form-urlencoded");
            String s = HttpUtils.postRequest(this.url, postContent, head);
            // An empty response, a non-zero error, or a missing or mistyped JSON field (its
            // JSONException is caught below) all end in a null return, and so in the failure
            // toast.
            if (!TextUtils.isEmpty(s)) {
                JSONObject json = new JSONObject(s);
                int error = json.getInt("error");
                if (error == 0) {
                    json = json.getJSONObject("data");
                    String cpOrderNumber = json.getString("cpOrderNumber");
                    String extInfo = json.getString("extInfo");
                    String orderAmount = json.getString("orderAmount");
                    String productDesc = json.getString("productDesc");
                    String productName = json.getString("productName");
                    String notifyUrl = json.getString("notifyUrl");
                    String sign = json.getString("sign");
                    OrderInfo.Builder builder = new OrderInfo.Builder();
                    builder.setAppId("YOUR_VIVO_APP_ID");
                    builder.setCpOrderNumber(cpOrderNumber);
                    builder.setProductName(productName);
                    builder.setProductDesc(productDesc);
                    builder.setProductPrice(orderAmount);
                    builder.setSign(sign);
                    builder.setExtInfo(extInfo);
                    builder.setNotifyUrl(notifyUrl);
                    // The token is read when the background work runs, not when the task is
                    // created, so it reflects the login state at that moment.
                    builder.setToken(this.manager.token);
                    return builder.build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(OrderInfo orderInfo) {
        this.loadingDialog.dismiss();
        if (orderInfo == null) {
            Toast.makeText(this.activity, "生成订单失败", Toast.LENGTH_LONG).show();
        } else {
            PayManager.payOrder(this.activity, orderInfo, new PayResultListener(this, orderInfo));
        }
    }

}
