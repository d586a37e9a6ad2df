/*
 * Runs SplashAdActivity under Robolectric and steps its clock in milliseconds to check the
 * sequence: loading text and a phone-state permission request first, the splash ad added as the
 * container's second child by 1600 ms, and a hand-off to GolfBattleActivity once the ad is
 * dismissed or clicked.
 */
package com.ads.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import games.onebutton.golfbattle.GolfBattleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    
    /**
     * Package-private so SplashAdFailureTest can reuse it; it runs only the main looper tasks that
     * fall due within the given span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
    
    static void assertOpensGame(SplashAdActivity splash) {
        assertEquals(GolfBattleActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
    
    @Test
    public void showsLoadingThenTheSplashAdAndOpensTheGameWhenItIsDismissed() {
        SplashAdActivity splash = Robolectric.setupActivity(SplashAdActivity.class);
        ViewGroup container = (ViewGroup) splash.findViewById(android.R.id.content);
        ViewGroup splashContainer = (ViewGroup) container.getChildAt(0);
        assertEquals("游戏加载中！^_^", ((TextView) splashContainer.getChildAt(0)).getText().toString());
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        
        // At 1400 ms the ad is not yet added, and Back is consumed, since dispatchKeyEvent returns
        // true without finishing, so the splash cannot be left early.
        idle(1400);
        assertEquals(1, splashContainer.getChildCount());
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        
        idle(200);
        assertEquals("AD_SPLASH", ((TextView) splashContainer.getChildAt(1)).getText().toString());
        assertFalse(splash.isFinishing());
        
        // Another 3000 ms, 4600 in all, lets the shown ad end on its own, which opens the game and
        // finishes the splash.
        idle(3000);
        assertOpensGame(splash);
    }
    
    @Test
    public void clickingTheSplashAdOpensTheGame() {
        SplashAdActivity splash = Robolectric.setupActivity(SplashAdActivity.class);
        idle(1600);
        ViewGroup splashContainer = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        splashContainer.getChildAt(1).performClick();
        assertOpensGame(splash);
    }
}
