package com.selsatra.heroported;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.pay.q;
import com.vivo.unionsdk.pay.w;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

/**
 * Requests order data from the game server on a background thread, then starts payment with it on
 * the UI thread.
 */
class CreateOrderTask extends AsyncTask<Void, Void, q> {
    final VivoSdkManager manager;
    final Map params;
    final String url;
    final LoadingDialogHolder loadingDialog;
    final AppActivity activity;
    final String productId;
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

    /**
     * Returns null on an empty response, a non-zero error, any missing data field, or any
     * exception. onPostExecute treats null as failure.
     */
    protected q doInBackground(Void[] params) {
        try {
            String postContent = HttpUtils.buildQuery(this.params, true);
            HashMap<String, String> head = new HashMap();
            head.put("Content-Type", "application/x-www-form-urlencoded");
            String s = HttpUtils.postRequest(this.url, postContent, head);
            if (!TextUtils.isEmpty(s)) {
                JSONObject json = new JSONObject(s);
                int error = json.getInt("error");
                if (error == 0) {
                    // Every field read below must be present, because getString throws on a
                    // missing key and the whole order is abandoned.
                    json = json.getJSONObject("data");
                    String cpOrderNumber = json.getString("cpOrderNumber");
                    String extInfo = json.getString("extInfo");
                    String orderAmount = json.getString("orderAmount");
                    String productDesc = json.getString("productDesc");
                    String productName = json.getString("productName");
                    String notifyUrl = json.getString("notifyUrl");
                    String sign = json.getString("sign");
                    q.a_2 builder = new q.a_2();
                    builder.c("YOUR_VIVO_APP_ID");
                    builder.d(cpOrderNumber);
                    builder.k(productName);
                    builder.j(productDesc);
                    builder.i(orderAmount);
                    builder.l(sign);
                    builder.f(extInfo);
                    builder.h(notifyUrl);
                    // The token is read when the background work runs, not when the task was
                    // created.
                    builder.g(this.manager.token);
                    return builder.b();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(q orderInfo) {
        // The dialog is dismissed on both outcomes, before the failure toast or the payment
        // starts.
        this.loadingDialog.dismiss();
        if (orderInfo == null) {
            Toast.makeText(this.activity, "生成订单失败", Toast.LENGTH_LONG).show();
        } else {
            w.f(this.activity, orderInfo, new PayResultListener(this, orderInfo));
        }
    }

}
