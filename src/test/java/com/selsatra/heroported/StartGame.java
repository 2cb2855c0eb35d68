/*
 * Runs the app's whole start path under Robolectric and prints what Lua would see. It prepares
 * device values, accepts the privacy dialog in WelcomeActivity and lets a second of main-looper
 * time pass before taking over the started AppActivity. It then points BLHelper at a local
 * GameServer and prints every getter, a status check, a payment and a confirmed exit. After each
 * step it prints only the Lua calls that are new.
 */
package com.selsatra.heroported;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;

import gameserver.GameServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start example, run by "mvn -q test -Dtest=StartGame": starts the app as Android does, then
 * plays the game's Lua side through BLHelper, printing each value and each call that reached Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    /**
     * Index of the first Lua call not yet printed; it is needed because luaCalls always returns
     * every call since the test began.
     */
    private int luaPrinted;

    private void print(String what, Object value) {
        System.out.println("  " + what + " = " + value);
    }

    private void printLua() {
        List<String> calls = GameScreen.luaCalls();
        for (; luaPrinted < calls.size(); luaPrinted++) {
            System.out.println("  Lua <- " + calls.get(luaPrinted));
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's part: its ANDROID_ID, its memory and the installed apk's signing certificate
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d3e44");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB, which getTotalRAM reports as 4096 by the whole-MiB rule that BLHelperTest checks.
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201dd30820146020101300d06092a864886f70d010105050030")};
        System.out.println("== " + app.getClass().getName() + " created; launcher from the manifest");
        // The launch intent comes from the manifest, so WelcomeActivity is started as the launcher
        // would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        System.out.println("== " + launch.getComponent().getClassName() + " shows the privacy dialog; accept");
        ShadowDialog.getLatestDialog().findViewById(R.id.main_base_okBtn).performClick();
        // Advances the main looper clock by one second so that the welcome screen's delayed
        // hand-over has run before the next started activity is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent game = shadowOf(welcome).getNextStartedActivity();
        // Robolectric does not start the next activity by itself, so AppActivity is built from the
        // intent that the welcome screen sent.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        System.out.println("== after 1 s: " + activity.getClass().getName() + " (welcome finishing: " + welcome.isFinishing() + ")");

        GameServer server = new GameServer();
        System.out.println("== game server stand-in at " + server.getPath() + "; Lua calls BLHelper");
        // The server path and user id are set before the getters run; printLua runs the looper so
        // both queued messages are handled first.
        BLHelper.setServerPath(server.getPath());
        BLHelper.setUserID("10001");
        printLua();
        print("getServerPath", activity.getServerPath());
        print("getUserID", activity.getUserID());
        print("getVendorName", BLHelper.getVendorName());
        print("getChannelName", BLHelper.getChannelName());
        print("getChannelCode", BLHelper.getChannelCode());
        print("getAppKey", BLHelper.getAppKey());
        print("getUMengChannel", BLHelper.getUMengChannel());
        print("getUMengKey", BLHelper.getUMengKey());
        print("hasAds", BLHelper.hasAds());
        print("getVersion", BLHelper.getVersion());
        print("getPackageName", BLHelper.getPackageName());
        print("getDeviceInfo", BLHelper.getDeviceInfo());
        print("getDeviceID", BLHelper.getDeviceID());
        print("getTotalRAM", BLHelper.getTotalRAM());
        print("getPackagePath", BLHelper.getPackagePath());
        print("isWifi", BLHelper.isWifi());
        print("IsNetworkAvailable", BLHelper.IsNetworkAvailable());
        print("getAPPSecretString", BLHelper.getAPPSecretString());

        System.out.println("== checkStatus");
        BLHelper.checkStatus("");
        printLua();

        System.out.println("== pay diamond_60 (vivo answers unpaid)");
        BLHelper.pay("diamond_60", "order-1", 6.0f);
        // The payment answer arrives from background work, so the main looper is pumped until a
        // LuaPayCallback call appears or the ten-second limit fails the test.
        GameScreen.waitFor(() -> GameScreen.luaCalls().stream().anyMatch(call -> call.startsWith("LuaPayCallback")));
        printLua();

        System.out.println("== exitGame; confirm the exit dialog");
        BLHelper.exitGame();
        // exitGame only shows a dialog; clicking its positive button is what leads to the
        // finishing activity and the process-kill request printed next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        printLua();
        print("game screen finishing", activity.isFinishing());
        print("process kill asked", ShadowProcess.wasKilled(android.os.Process.myPid()));
        server.stop();
    }
}
