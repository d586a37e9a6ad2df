package com.ads.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * SplashAdActivity reads SplashID once, when its class is first used: the extra instrumented
 * package gives this test a sandbox of its own, in which that happens after SplashID is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.xiaomi.ad.common")
public class SplashAdFailureTest {
    
    @Test
    public void aSplashAdThatFailsForLackOfSplashIdStillOpensTheGame() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData.remove("SplashID");
        SplashAdActivity splash = Robolectric.setupActivity(SplashAdActivity.class);
        SplashAdActivityTest.idle(1600);
        SplashAdActivityTest.assertOpensGame(splash);
        assertEquals("开屏 onAdFailed: no placement id for AD_SPLASH", ShadowLog.getLogsForTag("tag").get(ShadowLog.getLogsForTag("tag").size() - 1).msg);
    }
}
