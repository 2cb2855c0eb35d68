/*
 * Robolectric tests drive BLHelper the way Lua does and check that each call reaches its owner.
 * Every test starts a fresh game screen through GameScreen. Tests inspect what happened through
 * Robolectric shadows: started intents, toasts, logs, process state and package data. Calls into
 * Lua become visible only after GameScreen.luaCalls has run the main looper. A shadow of
 * MobclickAgent records the analytics events as strings, so the tests can compare them.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The Config line installs UmengEvents in place of MobclickAgent for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BLHelperTest.UmengEvents.class)
public class BLHelperTest {

    /** Records the events that reach UMeng's MobclickAgent, whose own store is not readable here. */
    @Implements(MobclickAgent.class)
    public static class UmengEvents {
        /**
         * The list is static, so it outlives a single test; requestsReachTheirOwners clears it
         * before checking. Copying the map into a TreeMap sorts its keys, which fixes the printed
         * order, e.g. "buy {amount=2, name=diamond, price=3.0}".
         */
        static final List<String> recorded = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event, String label) {
            recorded.add(event + " " + label);
        }

        @Implementation
        protected static void onEventObject(Context context, String event, Map<String, Object> map) {
            recorded.add(event + " " + new TreeMap<>(map));
        }

        @Implementation
        protected static void onEventValue(Context context, String event, Map<String, String> map, int value) {
            // An empty map prints as {}, giving entries like "level_up {} 5".
            recorded.add(event + " " + map + " " + value);
        }
    }

    private AppActivity activity;

    @Before
    public void startGameScreen() {
        activity = GameScreen.start();
    }

    private PackageInfo packageInfo() {
        // The mutable package info is the same record that BLHelper reads, so the meta-data,
        // versionName and signatures changed below are what BLHelper sees.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
    }

    @Test
    public void manifestGettersReadTheMetaData() {
        assertEquals("YOUR_VENDOR_NAME", BLHelper.getVendorName());
        assertEquals("vivo", BLHelper.getChannelName());
        assertEquals("YOUR_CHANNEL_CODE", BLHelper.getChannelCode());
        assertEquals("YOUR_APPKEY", BLHelper.getAppKey());
        assertEquals("vivo", BLHelper.getUMengChannel());
        assertEquals("YOUR_UMENG_PALTFORM_KEY", BLHelper.getUMengKey());
        assertFalse(BLHelper.hasAds());
        assertEquals("1.0.0", BLHelper.getVersion());
        assertEquals("com.selsatra.heroported", BLHelper.getPackageName());

        PackageInfo info = packageInfo();
        // A removed key gives null, an int 1 under EM_HASADS counts as having ads, and a null
        // versionName falls back to "1.0".
        info.applicationInfo.metaData.remove("VENDOR_NAME");
        info.applicationInfo.metaData.putInt("EM_HASADS", 1);
        info.versionName = null;
        assertNull(BLHelper.getVendorName());
        assertTrue(BLHelper.hasAds());
        assertEquals("1.0", BLHelper.getVersion());
    }

    @Test
    public void deviceInfo() throws Exception {
        JSONObject device = new JSONObject(BLHelper.getDeviceInfo());
        assertEquals(Build.BRAND, device.getString("brand"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.RELEASE, device.getString("version"));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", BLHelper.getDeviceID());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The total is 3 GiB plus 1 MiB minus one byte; 3222274047 / 1048576 = 3072.99…, and the
        // expected 3072 shows that the MiB count is truncated rather than rounded.
        memory.totalMem = 3221225472L + 1048575L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3072, BLHelper.getTotalRAM());
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), BLHelper.getPackagePath());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isWifi gives 0 with no active network, 1 for a connected mobile network, and 2 for a
        // Wi-Fi network even when it is disconnected. IsNetworkAvailable follows the connected
        // state alone.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, BLHelper.isWifi());
        assertFalse(BLHelper.IsNetworkAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, BLHelper.isWifi());
        assertTrue(BLHelper.IsNetworkAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(2, BLHelper.isWifi());
        assertFalse(BLHelper.IsNetworkAvailable());

        // MD5("abc") = 900150983cd24fb0d6963f7d28e17f72, high bytes included
        packageInfo().signatures = new Signature[]{new Signature("abc".getBytes("US-ASCII"))};
        // The expected value is lowercase hex with two digits per byte; the 0x01 byte shows up as
        // "01", so zero padding is checked as well.
        assertEquals("9098b617171e5464c43a69093fed6963", BLHelper.getAPPSecretString());
    }

    @Test
    public void luaCallbacksReachTheBridgeOnlyOnceTheGlQueueRuns() {
        BLHelper.showGameTipDialog("tip");
        BLHelper.dealStatusCallback("status");
        BLHelper.dealPayCallback("pay");
        BLHelper.dealAdsCallback("ads");
        BLHelper.dealYunbaoCheck("check");
        BLHelper.dealYunbaoSound("sound");
        // Nothing is logged under the bridge tag right after the calls, so they are queued rather
        // than made on the calling thread. After the looper runs they arrive in call order, each
        // under its Lua function name.
        assertTrue(ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).isEmpty());
        assertEquals(Arrays.asList("LuaShowGameTipDialog(tip)", "LuaPlatformStatusCallback(status)", "LuaPayCallback(pay)",
                "LuaSeeAdsCallback(ads)", "LuaYunbaoCheck(check)", "LuaYunbaoSound(sound)"), GameScreen.luaCalls());
    }

    @Test
    public void requestsReachTheirOwners() throws Exception {
        // The values are set from another thread, as Lua would set them. After join the user id is
        // still "", and only after luaCalls runs the main looper are both values in place.
        Thread lua = new Thread(() -> {
            BLHelper.setServerPath("http://127.0.0.1:1");
            BLHelper.setUserID("10001");
        });
        lua.start();
        lua.join();
        assertEquals("", activity.getUserID());
        GameScreen.luaCalls();
        assertEquals("http://127.0.0.1:1", activity.getServerPath());
        assertEquals("10001", activity.getUserID());

        BLHelper.openUrl("https://example.com/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
        BLHelper.openMarket("com.selsatra.heroported", "com.bbk.appstore", "");
        assertEquals("market://details?id=com.selsatra.heroported", shadowOf(activity).getNextStartedActivity().getDataString());

        // The first request starts an activity and leaves no second one queued.
        // checkActivities(true) then makes unresolvable intents throw ActivityNotFoundException,
        // so the repeat request ends in the toast.
        BLHelper.joinQQGroup("KEY1");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).checkActivities(true);
        BLHelper.joinQQGroup("KEY1");
        assertEquals("未安装手机QQ或当前版本不支持", ShadowToast.getTextOfLatestToast());

        BLHelper.showAds();
        // The ads SDK is not ready under test, so the immediate false reply is what reaches Lua.
        assertEquals(Arrays.asList("LuaSeeAdsCallback({\"succeed\":false})"), GameScreen.luaCalls());

        UmengEvents.recorded.clear();
        // The three values land in order under cash, source and pay_way.
        BLHelper.umengPay(6.0, 60.0, 21);
        BLHelper.umengBuy("diamond", 2, 3.0);
        BLHelper.umengEventValue("level_up", 5);
        BLHelper.umengEventObject("click", "shop");
        BLHelper.umengStartLevel("3");
        BLHelper.umengFinishLevel("3");
        assertEquals(Arrays.asList("pay {cash=6.0, pay_way=21, source=60.0}", "buy {amount=2, name=diamond, price=3.0}",
                "level_up {} 5", "click shop", "start_level 3", "finish_level 3"), UmengEvents.recorded);

        BLHelper.luaExitGame();
        // The exit request is queued, so the activity is not finishing yet. luaCalls returns every
        // bridge call logged so far in the test, which is why the earlier ads reply is listed
        // again ahead of LuaExitGame(null).
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("LuaSeeAdsCallback({\"succeed\":false})", "LuaExitGame(null)"), GameScreen.luaCalls());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void requestBeforeInitIsDropped() {
        // Unbinding BLHelper makes later requests disappear: no user id is stored and Lua receives
        // no call.
        BLHelper.init(null);
        BLHelper.setUserID("10001");
        BLHelper.checkStatus("");
        GameScreen.luaCalls();
        assertEquals("", activity.getUserID());
        assertTrue(GameScreen.luaCalls().isEmpty());
    }
}
