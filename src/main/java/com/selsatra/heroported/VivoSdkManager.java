/*
 * Singleton that connects the game to the payment SDK for login and purchases, and reports results
 * back through BLHelper JSON callbacks. init must be called with the activity first: it stores the
 * activity and registers login callbacks, and their success path sets token after account auth.
 * pay starts a CreateOrderTask when token is set; otherwise it remembers the product and starts
 * login, and the auth success handler resumes that purchase. onAppCreate sets up the SDK and
 * passes each order returned by queryOrders to reportOrder. reportOrder posts the order to the
 * server and reports it back to the SDK when the server replies with error 0.
 */
package com.selsatra.heroported;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.unionsdk.pay.AccountAuthListener;
import com.vivo.unionsdk.pay.CpOrderNumber;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.pay.d_2;
import com.vivo.unionsdk.pay.j;
import com.vivo.unionsdk.pay.n;
import com.vivo.unionsdk.pay.w;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class VivoSdkManager {
    /**
     * Created eagerly, so every caller shares the same activity, token and pendingProductId.
     */
    private static VivoSdkManager instance = new VivoSdkManager();
    private AppActivity activity;
    /**
     * A non-null value means logged in. CreateOrderTask reads it for each order, and every login
     * failure path sets it back to null.
     */
    String token = null;
    /**
     * Holds the product waiting for login. Only the id is kept, so the resumed pay call uses an
     * empty extra and an amount of zero.
     */
    private String pendingProductId = null;

    /**
     * Posts productID and userID to the server's createOrder path. It clears pendingProductId
     * afterwards so the login success handler cannot start the same purchase twice.
     */
    private void createOrder(AppActivity activity, String productId, String extraData, String userId) {
        String orderUrl = activity.getServerPath() + "/vivo/createOrder";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("productID", productId);
        postParams.put("userID", userId);
        LoadingDialogHolder loadingDialog = new LoadingDialogHolder(activity, "正在创建订单");
        // execute() returns at once; the dialog stays up until the task's onPostExecute dismisses
        // it.
        new CreateOrderTask(this, postParams, orderUrl, loadingDialog, activity, productId, extraData).execute();
        this.pendingProductId = null;
    }

    public static VivoSdkManager getInstance() {
        return instance;
    }

    /**
     * amount is not used, because the price comes from the server's response. While logged out,
     * only the most recent productId is kept.
     */
    public void pay(String productId, String extraData, float amount) {
        if (this.isLoggedIn()) {
            this.createOrder(this.activity, productId, extraData, this.activity.getUserID());
        } else {
            this.pendingProductId = productId;
            this.login();
        }
    }

    public boolean isPaySupported() {
        return true;
    }

    public boolean isLoggedIn() {
        return this.token != null;
    }

    /**
     * Failure and cancel send the same payload, for example {"succeed":false,"id":"p1"}, so the
     * game cannot tell them apart.
     */
    public void onPayFailed(String productId) {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("succeed", false);
            jsonObject.put("id", productId);
            BLHelper.dealPayCallback(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPayCancelled(String productId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("succeed", false);
            jsonObject.put("id", productId);
            BLHelper.dealPayCallback(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ext is accepted but is not put into the payload.
     */
    public void onPaySucceeded(String productId, String ext) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("succeed", true);
            jsonObject.put("id", productId);
            BLHelper.dealPayCallback(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An order passed in before init has stored an activity is dropped, because the server path
     * comes from the activity.
     */
    public void reportOrder(final CpOrderNumber cpOrder) {
        if (activity == null) {
            return;
        }
        String orderUrl = activity.getServerPath() + "/vivo/createOrder";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("cpOrder", cpOrder.getCpOrderNumber());
        postParams.put("amount", cpOrder.getProductPrice());
        postParams.put("transNo", cpOrder.getTransNo());
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                try {
                    String postContent = HttpUtils.buildQuery(postParams, true);
                    HashMap<String, String> head = new HashMap<>();
                    head.put("Content-Type", "application/x-www-form-urlencoded");
                    String s = HttpUtils.postRequest(orderUrl, postContent, head);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject json = new JSONObject(s);
                        int error = json.getInt("error");
                        if (error == 0) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            protected void onPostExecute(Boolean result) {
                // Only a reply with error 0 reports the transNo to the SDK, and it is sent with
                // isException true.
                if (result) {
                    VivoSdkWrapper.reportOrder(cpOrder.getTransNo(), true);
                }
            }
        }.execute();
    }

    /**
     * When already logged in, this only repeats the ok status. Otherwise the SDK login starts, and
     * its result arrives through the callbacks registered in init.
     */
    public void login() {
        if (this.isLoggedIn()) {
            Log.e("LOGIN:", "IsLogin");
            this.notifyLoginStatus(1);
        } else {
            Log.e("LOGIN:", "doLogin");
            VivoSdkWrapper.login(this.activity);
        }
    }

    public void exit(Context context) {
        // context is cast to AppActivity, so passing any other Context throws ClassCastException.
        w.a((AppActivity) context, new n() {
            @Override
            public void a() {
                BLHelper.luaExitGame();
            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * Must run before pay and login, because it stores the activity and registers the login
     * callbacks. Each failure path in those callbacks clears token and reports status 0.
     */
    public void init(AppActivity activity) {
        this.activity = activity;
        w.h(activity, new j() {

            @Override
            public void a() {
                token = null;
                notifyLoginStatus(0);
            }

            // The received authToken is first passed to the wrapper's logout, then account auth
            // runs. token is set to authToken only if auth succeeds.
            @Override
            public void b(String vivoId, final String authToken, final String nickName) {

                VivoSdkWrapper.logout(authToken);

                PayManager.startAccountAuth(VivoSdkManager.this.activity, new AccountAuthListener() {

                    @Override
                    public void onResult(boolean success, int status) {
                        if (success) {
                            token = authToken;
                            notifyLoginStatus(1);
                            // 登录前发起的购买在此继续
                            if (pendingProductId != null) {
                                pay(pendingProductId, "", 0);
                            }
                        } else {
                            token = null;
                            notifyLoginStatus(0);
                        }
                    }

                    @Override
                    public void onError() {
                        token = null;
                        notifyLoginStatus(0);
                    }
                });
            }

            @Override
            public void c(int errorCode) {
                token = null;
                notifyLoginStatus(0);
            }
        });
    }

    public void notifyLoginStatus(int loginStatus) {
        JSONObject jsonObject = new JSONObject();
        // Any value other than 0 reports ok; for example, 1 sends {"key":"login","status":"ok"}.
        String status = loginStatus == 0 ? "errro" : "ok";
        try {
            jsonObject.put("key", "login");
            jsonObject.put("status", status);
            BLHelper.dealStatusCallback(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onAppCreate(Application application) {
        VivoSdkWrapper.init(application, false);
        // Each order from the query goes through reportOrder; a null or empty list does nothing.
        VivoSdkWrapper.queryOrders(application, new d_2() {

            @Override
            public void a(List orders) {
                if (orders != null && !orders.isEmpty()) {
                    for (int i = 0; i < orders.size(); i++) {
                        reportOrder((CpOrderNumber) orders.get(i));
                    }
                }
            }
        });

    }

    /**
     * This method and every lifecycle hook below are empty, and isExitSupported always returns
     * true.
     */
    public void setExtData(String extData) {
    }

    public boolean isExitSupported() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAppAttach(Application application) {
    }

    public void onAppConfigChanged(Application application) {
    }

    public void onResume(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed(Context context) {
    }
}
