/*
 * Gives the tests a shared way to start AppActivity the way the app does, after the application's
 * SDKs are set up. It reads the Lua calls logged under the bridge tag after running the main
 * looper, and checks logs for an exact message. waitFor polls a condition while background work
 * finishes.
 */
package com.selsatra.heroported;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game screen as WelcomeActivity hands on to it (initSdks, then AppActivity) and reads
 * what reached Lua through the engine stand-in.
 */
final class GameScreen {

    static AppActivity start() {
        ((GameApplication) RuntimeEnvironment.getApplication()).initSdks();
        return Robolectric.setupActivity(AppActivity.class);
    }

    /** Runs the GL queue, then gives each Lua call as "function(value)". */
    static List<String> luaCalls() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // The log message is the call text itself, e.g. "LuaPayCallback(pay)"; all calls
            // logged so far are returned, not only new ones.
            calls.add(item.msg);
        }
        return calls;
    }

    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work in the background. */
    static void waitFor(BooleanSupplier condition) {
        // The ten-second deadline ends the test with a failure instead of letting it hang. The
        // short sleep between checks leaves time for background threads to post their results.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
