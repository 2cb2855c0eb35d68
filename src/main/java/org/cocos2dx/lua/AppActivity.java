/*
 * The game's main activity: calls from the Lua side arrive through postMessage and are handled on
 * the UI thread. handleMessage routes each message name to its owner. Payment and login go to
 * VivoSdkManager, store and browser links to StoreLauncher, ads to SdkBridge, and analytics events
 * to UMeng's MobclickAgent. The user id and server path are kept as fields that only this routing
 * writes. Each lifecycle callback and activity result is also forwarded to the SDK singletons, so
 * they follow this activity's state.
 */
package org.cocos2dx.lua;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selsatra.heroported.AdListener;
import com.selsatra.heroported.BLHelper;
import com.selsatra.heroported.SdkBridge;
import com.selsatra.heroported.SdkInitializer;
import com.selsatra.heroported.StoreLauncher;
import com.selsatra.heroported.VivoSdkManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game screen. Lua's requests arrive through postMessage, with their values in BLHelper's
 * order, and are handled on the UI thread.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Both fields start as empty strings and change only when a SET_UID or SET_SERVER_PATH message
     * is handled, so the getters return "" until that queued message has run.
     */
    private String userId = "";
    private String serverPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BLHelper is bound to this activity before the vivo SDK starts. BLHelperTest shows that
        // once BLHelper.init(null) has been called, later requests are dropped and userId stays
        // "".
        BLHelper.init(this);
        VivoSdkManager.getInstance().init(this);
    }

    /**
     * Builds a JSON object with brand, model and OS release. If put throws, the exception is
     * printed and the object built so far is still returned.
     */
    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getUserID() {
        return userId;
    }

    /**
     * Queues the message instead of handling it at once, so callers on other threads, like Lua's,
     * return before anything changes. BLHelperTest sees userId still "" after the calling thread
     * has ended, until the main looper runs. The args array is used as it was passed when the
     * message finally runs.
     */
    public void postMessage(final String what, final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMessage(what, args);
            }
        });
    }

    /**
     * The args are cast with no checks. A missing entry throws ArrayIndexOutOfBoundsException, and
     * an entry of the wrong boxed type throws ClassCastException; for example, the pay amount must
     * be a Float, not a Double.
     */
    private void handleMessage(String what, Object[] args) {
        switch (what) {
            case BLHelper.MSG_WHAT_PAY:
                VivoSdkManager.getInstance().pay((String) args[0], (String) args[1], (Float) args[2]);
                break;
            case BLHelper.MSG_CHECK_STATUS:
            case BLHelper.MSG_WHAT_REALNAME:
                // vivo checks the real name inside its login
                VivoSdkManager.getInstance().login();
                break;
            case BLHelper.MSG_WHAT_SET_UID:
                userId = (String) args[0];
                break;
            case BLHelper.MSG_WHAT_SET_SERVER_PATH:
                serverPath = (String) args[0];
                break;
            case BLHelper.MSG_EXIT_GAME:
                VivoSdkManager.getInstance().exit(this);
                break;
            case BLHelper.MSG_KILL_ANDROID_PROCESS:
                // finish() comes before the kill so the activity is already marked finishing;
                // BLHelperTest checks both isFinishing and that the process kill was asked for.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case BLHelper.MSG_OPEN_URL:
                // Passing null for both package names leaves only the url; BLHelperTest sees an
                // ACTION_VIEW intent whose data is exactly that url.
                StoreLauncher.openStore(this, null, null, (String) args[0]);
                break;
            case BLHelper.MSG_OPEN_MARKET:
                StoreLauncher.openStore(this, (String) args[0], (String) args[1], (String) args[2]);
                break;
            case BLHelper.MSG_JOIN_QQGROUP:
                joinQQGroup((String) args[0]);
                break;
            case BLHelper.MSG_WHAT_LOAD_ADS:
            // Loading and showing both go straight to showing. When SdkBridge is not ready, Lua is
            // answered at once with {"succeed":false}, so it never waits for a callback that will
            // not come.
            case BLHelper.MSG_WHAT_SHOW_ADS:
                if (SdkBridge.getInstance().isReady()) {
                    // The listener overrides nothing, so only AdListener's own default behaviour
                    // applies.
                    SdkBridge.getInstance().showAd(this, new AdListener() {
                    });
                } else {
                    BLHelper.dealAdsCallback("{\"succeed\":false}");
                }
                break;
            // The braces give each case its own scope, so both cases can declare a local named
            // map. The values are put in as the Objects Lua passed; BLHelperTest records, for
            // example, cash=6.0, source=60.0, pay_way=21.
            case BLHelper.MSG_UMENG_PAY: {
                Map<String, Object> map = new HashMap<>();
                map.put("cash", args[0]);
                map.put("source", args[1]);
                map.put("pay_way", args[2]);
                MobclickAgent.onEventObject(this, "pay", map);
                break;
            }
            case BLHelper.MSG_UMENG_BUY: {
                Map<String, Object> map = new HashMap<>();
                map.put("name", args[0]);
                map.put("amount", args[1]);
                map.put("price", args[2]);
                MobclickAgent.onEventObject(this, "buy", map);
                break;
            }
            case BLHelper.MSG_UMENG_EVENTVALUE:
                // An empty attribute map is sent. args[1] is unboxed to int, so a null there
                // throws NullPointerException.
                MobclickAgent.onEventValue(this, (String) args[0], new HashMap<String, String>(), (Integer) args[1]);
                break;
            case BLHelper.MSG_UMENG_EVENTOBJECT:
                MobclickAgent.onEvent(this, (String) args[0], (String) args[1]);
                break;
            case BLHelper.MSG_UMENG_STARTLEVEL:
                MobclickAgent.onEvent(this, "start_level", (String) args[0]);
                break;
            case BLHelper.MSG_UMENG_FINISHLEVEL:
                MobclickAgent.onEvent(this, "finish_level", (String) args[0]);
                break;
            default:
                // MSG_VERIFY_AGE, MSG_GAME_DIALOG_CALLBACK, MSG_INIT_YUNBAO, MSG_ICON_YUNBAO: no owner
                // in this build
                Log.w(TAG, "unhandled message " + what);
                // Unknown names are only logged; no reply goes back to Lua.
                break;
        }
    }

    private void joinQQGroup(String key) {
        // The key is appended to the fixed link without any encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast replaces the crash that an unhandled ActivityNotFoundException would cause
            // when no installed app can open the link.
            Toast.makeText(this, "未安装手机QQ或当前版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        VivoSdkManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        VivoSdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume runs first, then each SDK, with MobclickAgent last; onPause keeps the
        // same order.
        VivoSdkManager.getInstance().onResume(this);
        SdkInitializer.getInstance().onActivityResume(this);
        SdkBridge.getInstance().resume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VivoSdkManager.getInstance().onPause(this);
        SdkBridge.getInstance().pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VivoSdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDKs are released before super.onDestroy, the reverse of onCreate, where super runs
        // first and the SDKs start after it.
        VivoSdkManager.getInstance().onDestroy(this);
        SdkBridge.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VivoSdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, after the superclass has seen it.
        VivoSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
