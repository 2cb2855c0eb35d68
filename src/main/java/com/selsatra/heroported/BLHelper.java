/*
 * Static bridge between the Lua game and the Android host, built around the one Context stored by
 * init. Getter methods read manifest meta-data, package info, memory and network state for Lua to
 * query. Request methods forward a message tag and their arguments to AppActivity.postMessage. The
 * deal*, show* and luaExitGame methods go the other way, queueing a call to a named Lua global
 * function onto the Cocos2d-x GL thread. init must run before the getters, which use sContext
 * without a null check, while the request methods do nothing until it has run.
 */
package com.selsatra.heroported;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class BLHelper {

    /**
     * Tags passed as the first argument of AppActivity.postMessage by the request methods below.
     * Each tag goes with a fixed argument list, for example PAY with the json, the order id and
     * the price.
     */
    public static final String MSG_WHAT_PAY = "PAY";
    public static final String MSG_CHECK_STATUS = "MSG_CHECK_STATUS";
    public static final String MSG_WHAT_LOAD_ADS = "LOAD_ADS";
    public static final String MSG_WHAT_SHOW_ADS = "SHOW_ADS";
    public static final String MSG_WHAT_REALNAME = "REALNAME";
    public static final String MSG_GAME_DIALOG_CALLBACK = "MSG_GAME_DIALOG_CALLBACK";
    public static final String MSG_VERIFY_AGE = "MSG_VERIFY_AGE";
    public static final String MSG_WHAT_SET_UID = "SET_UID";
    public static final String MSG_WHAT_SET_SERVER_PATH = "SET_SERVER_PATH";
    public static final String MSG_EXIT_GAME = "EXIT_GAME";
    public static final String MSG_WHAT_TOAST = "TOAST";
    public static final String MSG_KILL_ANDROID_PROCESS = "MSG_KILL_ANDROID_PROCESS";
    public static final String MSG_JOIN_QQGROUP = "MSG_JOIN_QQGROUP";
    public static final String MSG_INIT_YUNBAO = "MSG_INIT_YUNBAO";
    public static final String MSG_ICON_YUNBAO = "MSG_ICON_YUNBAO";
    public static final String MSG_OPEN_URL = "MSG_OPEN_URL";
    public static final String MSG_OPEN_MARKET = "MSG_OPEN_MARKET";
    public static final String MSG_UMENG_PAY = "UMENG_PAY";
    public static final String MSG_UMENG_BUY = "UMENG_BUY";
    public static final String MSG_UMENG_EVENTVALUE = "MSG_UMENG_EVENTVALUE";
    public static final String MSG_UMENG_EVENTOBJECT = "MSG_UMENG_EVENTOBJECT";
    public static final String MSG_UMENG_STARTLEVEL = "MSG_UMENG_STARTLEVEL";
    public static final String MSG_UMENG_FINISHLEVEL = "MSG_UMENG_FINISHLEVEL";

    /**
     * Shared by every method. The request methods and getDeviceInfo cast it to AppActivity, so
     * init must receive that activity; any other Context makes those calls throw
     * ClassCastException.
     */
    private static Context sContext = null;

    /**
     * A later call overwrites the stored Context, and passing null turns the request methods back
     * into no-ops.
     */
    public static void init(Context p_Context) {
        sContext = p_Context;
    }

    /**
     * Reads the VENDOR_NAME meta-data string. The "unknow" fallback is returned only when the
     * package lookup throws; a missing key gives null from Bundle.getString.
     */
    public static String getVendorName() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("VENDOR_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknow";
    }

    /**
     * Same lookup for EM_CHANNEL_NAME, with a Chinese "unknown" fallback used only when the
     * package lookup fails.
     */
    public static String getChannelName() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("EM_CHANNEL_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "未知";
    }

    /**
     * Same lookup for EM_CHANNEL_CODE, falling back to an empty string.
     */
    public static String getChannelCode() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("EM_CHANNEL_CODE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Delegates to the activity, so sContext must be an AppActivity here.
     */
    public static String getDeviceInfo() {
        return ((AppActivity) sContext).getDeviceInfo();
    }

    public static String getDeviceID() {
        return DeviceIdHelper.getDeviceId(sContext);
    }

    /**
     * Returns versionName, or "1.0" when the manifest sets none. It returns "" when any exception
     * is caught and logged, including the one thrown when init has not run.
     */
    public static String getVersion() {
        try {
            PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            if (packageInfo.versionName != null)
                return packageInfo.versionName;
            else
                return "1.0";
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "";
    }

    /**
     * Converts total device memory from bytes to whole megabytes by integer division. For example,
     * 4,294,967,296 bytes gives 4096, and 4,000,000,000 bytes truncates to 3814. The value is
     * logged before the cast to int.
     */
    public static int getTotalRAM() {
        ActivityManager activityManager = (ActivityManager) sContext.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // 返回总内存（MB）
        long totalRAM = memoryInfo.totalMem / (1024 * 1024);
        Log.e("hasAds", "getTotalRAM:" + totalRAM);
        return (int) totalRAM;
    }

    public static String getPackagePath() {
        return sContext.getExternalCacheDir().getAbsolutePath();
    }

    /**
     * 应用秘钥
     */
    public static String getAPPSecretString() {
        // Takes the first signing certificate of this package and returns its MD5 as 32 lowercase
        // hex characters. The string stays empty if the package lookup fails.
        String encryptedString = "";
        try {
            PackageManager packageManager = sContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(sContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signature = packageInfo.signatures;
            encryptedString = digest(signature[0].toByteArray());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return encryptedString;
    }

    public static String getAppKey() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup for EM_APPKEY, returning "" only when the package lookup fails.
            return appInfo.metaData.getString("EM_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUMengChannel() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // Uses the key UMENG_PALTFORM_CHANNEL exactly as spelled here; GameApplication reads
            // UMENG_CHANNEL instead.
            return appInfo.metaData.getString("UMENG_PALTFORM_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUMengKey() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // Uses the key UMENG_PALTFORM_KEY, which is a different key from the UMENG_APPKEY that
            // GameApplication passes to UMConfigure.preInit.
            return appInfo.metaData.getString("UMENG_PALTFORM_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when the EM_HASADS meta-data integer equals 1. A missing key, or a value
     * stored under another type, reads as the default 0 and gives false.
     */
    public static boolean hasAds() {
        boolean b = false;
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            int val = appInfo.metaData.getInt("EM_HASADS", 0);
            Log.e("hasAds", "" + val);
            if (val == 1)
                b = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /**
     * Indexed by a 4-bit nibble value from 0 to 15, giving its lowercase hex character.
     */
    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 获取数据的MD5值（小写十六进制字符串）
     */
    public static final String digest(byte[] secretKey) {
        // Each digest byte becomes two characters, high nibble first, so the 16-byte MD5 result
        // becomes 32 characters. Any exception, such as the algorithm being unavailable, yields an
        // empty string.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(secretKey);
            byte[] b = md.digest();

            int j = b.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = b[i];
                // The byte is sign-extended to an int before the shift, and >>> binds tighter than
                // &, so the & 0xf keeps only the high nibble. Worked example: 0xA3 becomes -93,
                // >>> 4 then & 0xf gives 10, which maps to 'a'. The low nibble gives '3',
                // producing "a3".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            return "";
        }
    }

    public static void showGameTipDialog(final String tips) {
        // queueEvent runs the Runnable on the GL render thread where the engine runs, not on the
        // caller's thread. The other methods here that call Lua follow the same pattern with their
        // own Lua function names.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaShowGameTipDialog", tips);
            }
        });
    }

    /**
     * Returns 0 when init has not run, when there is no available active network, or when the
     * network is of another type. It returns 1 for mobile data and 2 for Wi-Fi; for example, an
     * active but unavailable Wi-Fi network keeps type at -1 and returns 0.
     */
    public static int isWifi() {
        int ret = 0;
        if (sContext != null) {
            ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();

            int type = -1;
            if (info != null && info.isAvailable()) {
                type = info.getType();
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                ret = 1;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                ret = 2;
            }
        }
        return ret;
    }

    public static void dealYunbaoCheck(final String jsonString) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // LuaYunbaoCheck receives the json string exactly as passed, with no parsing on
                // the Java side.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaYunbaoCheck", jsonString);
            }
        });
    }

    public static void dealYunbaoSound(final String jsonString) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaYunbaoSound", jsonString);
            }
        });
    }

    /**
     * Declared native, so the result comes from a native library registered for this class. A call
     * made before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native String getNativeInfo(String type, String json_data);

    public static void initYunBao(String str) {
        // The request is posted only after init has run; before that it is dropped without any
        // error. Every request method below uses this same guard.
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_INIT_YUNBAO, str);
        }
    }

    public static void checkStatus(String str) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_CHECK_STATUS, str);
        }
    }

    public static void dealStatusCallback(final String str) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaPlatformStatusCallback", str);
            }
        });

    }

    public static void loadAds() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_LOAD_ADS);
        }
    }

    public static void showAds() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_SHOW_ADS);
        }
    }

    public static void dealAdsCallback(final String str) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaSeeAdsCallback", str);

            }
        });
    }

    public static void realNameCheck(String str) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_REALNAME, str);
        }
    }

    public static void gameDialogCallback(String str) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_GAME_DIALOG_CALLBACK, str);
        }
    }

    public static void setVerifyAge(boolean value) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_VERIFY_AGE, value);
        }

    }

    /**
     * The price is a float, so it carries only about seven significant digits by the time it
     * reaches the activity.
     */
    public static void pay(String json, String order_id, float price) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_PAY, json, order_id, price);
        }
    }

    public static void dealPayCallback(final String jsonString) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaPayCallback", jsonString);
            }
        });
    }

    public static void setUserID(String str) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_SET_UID, str);
        }
    }

    public static void setServerPath(String path) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_SET_SERVER_PATH, path);
        }
    }

    public static void exitGame() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_EXIT_GAME);
        }
    }

    public static void luaExitGame() {
        // Within one queued task, LuaExitGame runs first with a null argument, and only then is
        // the kill-process message posted. The Lua handler therefore returns before the kill
        // request is sent.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaExitGame", null);
                sendKillAndroidProcess();
            }
        });
    }

    /**
     * Reached only from luaExitGame, after the Lua exit handler has run.
     */
    private static void sendKillAndroidProcess() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_KILL_ANDROID_PROCESS);
        }
    }

    public static void joinQQGroup(String key) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_JOIN_QQGROUP, key);
        }
    }

    public static void setYunBaoIcon(String json) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_ICON_YUNBAO, json);
        }
    }

    public static void openUrl(String url) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_OPEN_URL, url);
        }
    }

    public static void openMarket(String packageName, String marketName, String url) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_OPEN_MARKET, packageName, marketName, url);
        }
    }

    /**
     * The arguments are forwarded unchanged in the order cash, source, pay_way. The other umeng*
     * methods forward their arguments the same way under their own tags.
     */
    public static void umengPay(double cash, double source, int pay_way) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_PAY, cash, source, pay_way);
        }
    }

    public static void umengBuy(String name, int amount, double price) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_BUY, name, amount, price);
        }
    }

    public static void umengEventValue(String event, int label) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_EVENTVALUE, event, label);
        }
    }

    public static void umengEventObject(String event, String label) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_EVENTOBJECT, event, label);
        }
    }

    public static void umengStartLevel(String level) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_STARTLEVEL, level);
        }
    }

    public static void umengFinishLevel(String level) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_FINISHLEVEL, level);
        }
    }

    /**
     * Requires init to have run first. It returns a boxed Boolean that is true only when an active
     * network exists and reports isConnected.
     */
    public static Boolean IsNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

}
