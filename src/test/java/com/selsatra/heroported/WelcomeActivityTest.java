/*
 * Checks the first-run agreement dialog of WelcomeActivity under Robolectric, with an application
 * subclass that counts initSdks calls. Accepting must store the choice, run SDK setup once and
 * open AppActivity one second later. Declining must finish and kill the process without SDK setup,
 * and a stored acceptance must skip the dialog.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = WelcomeActivityTest.CountingApplication.class)
public class WelcomeActivityTest {

    public static class CountingApplication extends GameApplication {
        int initSdksCalls;

        @Override
        public void initSdks() {
            initSdksCalls++;
            super.initSdks();
        }
    }

    private final CountingApplication app = (CountingApplication) RuntimeEnvironment.getApplication();
    /**
     * The preference file and key the tests expect the agreement choice to be stored under.
     */
    private final SharedPreferences protocol = app.getSharedPreferences("ProtocolSP", Context.MODE_PRIVATE);

    @Test
    public void acceptStoresItInitsSdksAndOpensTheGameAfterOneSecond() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.main_base_okBtn).performClick();
        assertTrue(protocol.getBoolean("protocol", false));
        assertEquals(1, app.initSdksCalls);
        assertFalse(dialog.isShowing());
        // Nothing starts yet: the game screen is expected only after the main looper idles 1000
        // ms.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backKeepsTheDialogAndDeclineFinishesAndKillsWithoutSdks() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back must not close the dialog, so the choice cannot be skipped that way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.main_base_cancelBtn).performClick();

        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(0, app.initSdksCalls);
        // With default true, this passes only if declining wrote false, not if it left the key
        // absent.
        assertFalse(protocol.getBoolean("protocol", true));
    }

    @Test
    public void laterStartSkipsTheDialog() {
        protocol.edit().putBoolean("protocol", true).apply();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);

        // A stored acceptance means no dialog, yet SDK setup still runs exactly once.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, app.initSdksCalls);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(AppActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
