/*
 * Tests StoreLauncher against packages installed in Robolectric's package manager. openStore uses
 * the fallback url while the market app is missing and a market details link aimed at the market
 * once it is installed. filterInstalledPackages keeps only the names that are installed.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a package with only a name, which is enough for it to count as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void opensTheInstalledMarketElseTheUrl() {
        // With the market app missing, the url is opened with no target package.
        StoreLauncher.openStore(app, "com.selsatra.heroported", "com.bbk.appstore", "https://example.com/app");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/app", intent.getDataString());
        assertNull(intent.getPackage());

        install("com.bbk.appstore");
        StoreLauncher.openStore(app, "com.selsatra.heroported", "com.bbk.appstore", "https://example.com/app");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.selsatra.heroported", intent.getDataString());
        assertEquals("com.bbk.appstore", intent.getPackage());
        // The flags are masked because other flags may be set too; only FLAG_ACTIVITY_NEW_TASK is
        // required, which matters since openStore is called with an Application context here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With an empty app package and an empty url, nothing is started.
        StoreLauncher.openStore(app, "", "com.bbk.appstore", "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void filterKeepsInputOrderAndDuplicates() {
        install("com.a");
        install("com.b");
        // Missing names are dropped, but input order and repeats are kept, so com.b appears twice.
        assertEquals(Arrays.asList("com.b", "com.a", "com.b"),
                StoreLauncher.filterInstalledPackages(app, new ArrayList<>(Arrays.asList("com.b", "com.missing", "com.a", "com.b"))));
    }
}
