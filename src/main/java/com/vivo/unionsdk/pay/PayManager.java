package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.core.SdkManager;

import java.util.List;

/**
 * SDK功能管理类，包含SDK所有对外接口。
 */
public class PayManager {
    /**
     * 以默认配置初始化SDK
     *
     * @param context 上下文
     * @param appId   sdk申请的appId
     * @param debug   调试标记
     */
    public static void init(Context context, String appId, boolean debug) {
        // Default setup: package name from the context, mode 1, full screen. The context must not
        // be null because getPackageName is called on it.
        PayConfig config = new PayConfig();
        config.setPackageName(context.getPackageName());
        config.setMode(1);
        config.setFullScreen(true);
        initWithConfig(context, appId, debug, config);
    }

    /**
     * 使用支付配置初始化
     * @param context
     * @param appId
     * @param debug
     * @param payConfig
     */
    public static void initWithConfig(Context context, String appId, boolean debug, PayConfig payConfig) {
        // The other methods here take the pay channel from this same SdkManager instance.
        SdkManager.getInstance().init(context, appId, debug, payConfig);
    }

    /**
     * 打开用户中心
     *
     * @param activity 当前上下文
     */
    public static void openCenter(Activity activity) {
        // Returns silently when the center is disabled, so the caller gets no signal.
        if (SdkManager.getInstance().isCenterDisabled()) {
            return;
        }
        SdkManager.getInstance().getPayChannel().openCenter(activity);
    }

    /**
     * 开始支付，传入支付信息。
     *
     * @param activity 当前上下文
     * @param payInfo  支付信息
     */
    public static void pay(Activity activity, PayInfo payInfo) {
        // Unlike payOrder, there is no disabled check before delegating.
        SdkManager.getInstance().getPayChannel().pay(activity, payInfo);
    }

    /**
     * 发起请求
     *
     * @param activity 当前上下文
     * @param request  请求信息
     */
    public static void request(Activity activity, ActivityRequest request) {
        SdkManager.getInstance().getPayChannel().request(activity, request);
    }

    /**
     * 支付订单
     * @param activity
     * @param cpOrderInfo
     * @param payCallback
     */
    public static void payOrder(Activity activity, OrderInfo cpOrderInfo, OrderCallback payCallback) {
        // When disabled, this returns without calling payCallback, so the caller never receives a
        // result.
        if (SdkManager.getInstance().isPayOrderDisabled()) {
            return;
        }
        SdkManager.getInstance().getPayChannel().payOrder(activity, cpOrderInfo, payCallback);
    }

    /**
     * 关闭订单
     * @param orderId
     */
    public static void closeOrder(String orderId) {
        SdkManager.getInstance().getPayChannel().closeOrder(orderId);
    }

    /**
     * 请求协议。
     *
     * @param activity      当前上下文
     * @param agreementInfo 必要信息
     */
    public static void requestAgreement(Activity activity, AgreementInfo agreementInfo) {
        SdkManager.getInstance().getPayChannel().requestAgreement(activity, agreementInfo);
    }

    /**
     * 开启用户权限检查流程
     *
     * @param activity 当前上下文
     * @param listener 用户权限检查回调
     */
    public static void startAccountAuth(Context activity, AccountAuthListener listener) {
        // When account auth is disabled, the listener is never called.
        if (!SdkManager.getInstance().isAccountAuthDisabled()) {
            SdkManager.getInstance().getPayChannel().startAccountAuth(activity, listener);
        }
    }

    /**
     * 上传购买记录
     *
     * @param records 记录列表
     * @param once    上传标记
     */
    public static void uploadRecords(List records, boolean once) {
        SdkManager.getInstance().getPayChannel().uploadRecords(records, once);
    }

}
