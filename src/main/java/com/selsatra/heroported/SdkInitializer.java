/*
 * Process-wide singleton whose init calls doInit until one call has completed. doInit and
 * onActivityResume are empty, and isChannelEnabled returns true for any channel.
 */
package com.selsatra.heroported;

import android.content.Context;

import org.cocos2dx.lua.AppActivity;

/**
 * 单例，确保初始化只执行一次
 */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private boolean initialized = false;

    private SdkInitializer() {}

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        doInit(context);
        // The flag is set only after doInit returns, so if doInit throws, the next init call runs
        // it again.
        initialized = true;
    }

    private void doInit(Context context) {
    }

    public boolean isChannelEnabled(String channel) {
        return true;
    }

    public void onActivityResume(AppActivity activity) {
    }
}
