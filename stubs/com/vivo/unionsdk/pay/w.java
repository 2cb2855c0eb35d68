/*
 * Stand-in for the vivo SDK's account entry points (vivo's sign-in service is not rebuilt here).
 * Sign-in always succeeds with a fresh open id and token, then hands the missed orders over.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.vivo.unionsdk.core.SdkManager;

import java.util.UUID;

public class w {
    public static final String TAG = "VivoAccount";
    private static j accountCallback;
    private static d_2 missedOrderHandler;
    private static String token;

    /**
     * Exit dialog: confirm calls callback.a(), cancel callback.b().
     */
    public static void a(Activity activity, final n callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.a();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.b();
                    }
                })
                .show();
    }

    public static void e(Activity activity) {
        token = UUID.randomUUID().toString();
        String openId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Log.i(TAG, "login " + openId);
        if (accountCallback != null) {
            accountCallback.b(openId, token, "vivo_" + openId.substring(0, 6));
        }
        if (missedOrderHandler != null) {
            missedOrderHandler.a(SdkManager.getInstance().getPayChannel().getMissedOrders());
        }
    }

    public static void g(String authToken) {
        Log.i(TAG, "logout");
        token = null;
    }

    public static void h(Activity activity, j callback) {
        accountCallback = callback;
    }

    public static void i(Context context, d_2 handler) {
        missedOrderHandler = handler;
    }
}
