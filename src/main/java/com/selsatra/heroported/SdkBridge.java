/*
 * Eagerly created singleton. init runs initInternal only while the initialized flag is false, so
 * later sequential calls are skipped. Every other method has an empty body or returns a fixed
 * value, so isReady reports false.
 */
package com.selsatra.heroported;

import android.content.Context;

import org.cocos2dx.lua.AppActivity;

public class SdkBridge {
    private static final SdkBridge INSTANCE = new SdkBridge();
    private boolean initialized = false;
    private SdkBridge() {}
    public static SdkBridge getInstance() { return INSTANCE; }
    public void init(Context context) {
        if (!initialized) {
            initInternal(context);
            initialized = true;
        }
    }
    private void initInternal(Context context) {}
    public void trackEvent(String eventName) {}
    public void pause() {}
    public void resume() {}
    public void showAd(AppActivity activity, AdListener listener) {}
    public boolean isReady() { return false; }
    public void setChannel(String channel) {}
    public void destroy() {}
}
