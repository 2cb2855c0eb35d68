/*
 * Stand-in for the vivo SDK's core (vivo's sign-in and billing service is not rebuilt here).
 * It keeps what PayManager.init hands it and the pay channel that PayManager calls; every
 * feature counts as disabled until init has run.
 */
package com.vivo.unionsdk.core;

import android.content.Context;

import com.vivo.unionsdk.pay.PayConfig;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private final PayChannel payChannel = new PayChannel();
    private String appId;
    private PayConfig payConfig;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, boolean debug, PayConfig payConfig) {
        this.appId = appId;
        this.payConfig = payConfig;
    }

    private boolean isInitialized() {
        return appId != null && payConfig != null;
    }

    public boolean isCenterDisabled() {
        return !isInitialized();
    }

    public boolean isPayOrderDisabled() {
        return !isInitialized();
    }

    public boolean isAccountAuthDisabled() {
        return !isInitialized();
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }
}
