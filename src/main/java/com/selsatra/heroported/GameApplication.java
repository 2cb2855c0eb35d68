/*
 * Application subclass that starts its SDKs in two stages. attachBaseContext installs MultiDex.
 * onCreate pre-initialises Umeng with the key and channel read from manifest meta-data, then
 * forwards the app lifecycle to VivoSdkManager. initSdks does the full crash-report, SdkBridge,
 * SdkInitializer and Umeng initialisation; WelcomeActivity calls it only after the privacy
 * protocol is accepted. As a result, UMConfigure.preInit in onCreate runs before UMConfigure.init.
 */
package com.selsatra.heroported;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class GameApplication extends MultiDexApplication {

    /**
     * Reads UMENG_APPKEY from the application meta-data. It returns "" only when the package
     * lookup throws; a missing key gives null.
     */
    private String getUmengAppKey() {
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            return bundle.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getUmengChannel() {
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            return bundle.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called from WelcomeActivity.startMainActivity just before AppActivity is launched. SdkBridge
     * ignores any init call after the first, and Umeng page collection is switched to manual mode
     * after UMConfigure.init.
     */
    public void initSdks() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        VivoSdkManager.getInstance().onAppCreate(this);
        SdkBridge.getInstance().init(this);
        SdkInitializer.getInstance().init(this);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate runs and loads the SDK classes.
        super.attachBaseContext(base);
        /* Enable MultiDex support */
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UMConfigure.preInit(this, getUmengAppKey(), getUmengChannel());
        VivoSdkManager.getInstance().onAppAttach(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VivoSdkManager.getInstance().onAppConfigChanged(this);
    }
}
