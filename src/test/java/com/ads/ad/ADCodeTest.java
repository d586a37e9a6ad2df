/*
 * Drives the ad code inside a Robolectric-built game activity, moving the main looper's fake clock
 * forward and checking results through the views ADCode adds and the lines it logs under the tag
 * "tag". Ads are found as TextViews whose text is the ad type, so every view check depends on that
 * text. The timings checked are the interstitial and float ad within a second, the first banner
 * between 59 and 61 seconds, a second banner presentation within the next five seconds, and a
 * reopen exactly 360 seconds after a banner is closed.
 */
package com.ads.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import games.onebutton.golfbattle.GolfBattleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ADCodeTest {
    
    /**
     * Counts log entries under "tag" whose message matches exactly; tests read a count before an
     * action and compare after it, because logs from setup and earlier steps also accumulate.
     */
    private static int count(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Runs every task posted to the main looper that falls due within the span, which is how the
     * delayed ad timers fire without real waiting.
     */
    private static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
    
    /**
     * Searches direct children only, not deeper descendants, and returns the first TextView whose
     * text equals the ad type, or null; a caller that asserts on the result then fails with a
     * NullPointerException when the ad is absent.
     */
    private static View findAd(ViewGroup parent, String type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(type)) {
                return child;
            }
        }
        return null;
    }
    
    /** The close-button layout of the newest banner strip that ADCode added to the activity's content. */
    private static ViewGroup bannerStrip(GolfBattleActivity activity) {
        // Takes the last child of the content view as the newest strip, then that strip's first
        // child, which holds the ad at index 0 and, when the banner has one, the close ImageView
        // at index 1.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }
    
    @Test
    public void theGameShowsTheInterstitialTheFloatAdAndABannerAfterAMinute() {
        GolfBattleActivity activity = Robolectric.setupActivity(GolfBattleActivity.class);
        // After one second the interstitial is shown, and the float ad sits at the left edge,
        // centred vertically.
        idleSeconds(1);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(findAd(decor, "AD_INTERSTITIAL").isShown());
        View floatAd = findAd(decor, "AD_FLOAT_AD");
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, ((FrameLayout.LayoutParams) floatAd.getLayoutParams()).gravity);
        
        // Idling 58 more seconds brings the clock to 59 with no banner presented yet; two more
        // seconds, reaching 61, show the strip with its close button.
        idleSeconds(58);
        assertEquals(0, count("banner onAdPresent"));
        idleSeconds(2);
        ViewGroup strip = bannerStrip(activity);
        assertTrue(strip.isShown());
        assertTrue(strip.getChildAt(1) instanceof ImageView);
        assertTrue(findAd((ViewGroup) strip.getChildAt(0), "AD_BANNER").isShown());
    }
    
    @Test
    public void everyThirdCountedCallShowsAnInterstitialAndBackRestartsTheCount() {
        GolfBattleActivity activity = Robolectric.setupActivity(GolfBattleActivity.class);
        // The count of shows is read after this Back, so whatever setup and Back logged is left
        // out; the first two counted calls then log nothing, and the third shows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        int shown = count("showInterstitial");
        ADCode.showCountIntersititial();
        ADCode.showCountIntersititial();
        assertEquals(shown, count("showInterstitial"));
        ADCode.showCountIntersititial();
        assertEquals(shown + 1, count("showInterstitial"));
        
        // Across this call, Back and two more calls, exactly one more show is expected, and the
        // next comes only on the third counted call after Back, so Back restarts the count of
        // three.
        ADCode.showCountIntersititial();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ADCode.showCountIntersititial();
        ADCode.showCountIntersititial();
        assertEquals(shown + 2, count("showInterstitial"));
        ADCode.showCountIntersititial();
        assertEquals(shown + 3, count("showInterstitial"));
    }
    
    @Test
    public void eachInterstitialRequestPresentsTheAdOnce() {
        Robolectric.setupActivity(GolfBattleActivity.class);
        idleSeconds(1);
        // The count is read after the startup interstitial has presented, so the single explicit
        // request must add exactly one presentation within a second.
        int presented = count("插屏onAdPresent");
        ADCode.showInterstitial();
        idleSeconds(1);
        assertEquals(presented + 1, count("插屏onAdPresent"));
    }
    
    @Test
    public void aResumeAfterAnAdClickSkipsTheInterstitialOnce() {
        ActivityController<GolfBattleActivity> controller = Robolectric.buildActivity(GolfBattleActivity.class).setup();
        idleSeconds(1);
        // Clicking the interstitial view counts as an ad click: the first pause and resume then
        // log no show, and the second logs one, so the skip is used up after a single resume.
        findAd((ViewGroup) controller.get().getWindow().getDecorView(), "AD_INTERSTITIAL").performClick();
        int shown = count("showInterstitial");
        controller.pause().resume();
        assertEquals(shown, count("showInterstitial"));
        controller.pause().resume();
        assertEquals(shown + 1, count("showInterstitial"));
    }
    
    @Test
    public void aClosedBannerStopsRefreshingAndReopensSixMinutesLater() {
        GolfBattleActivity activity = Robolectric.setupActivity(GolfBattleActivity.class);
        // At 61 seconds the first banner is up; the content's child count is kept so the reopen
        // can be checked to reuse the strip rather than add a view.
        idleSeconds(61);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        idleSeconds(5);
        assertEquals(2, count("banner onAdPresent"));
        ViewGroup strip = bannerStrip(activity);
        // Clicking the close ImageView sets the strip's parent to GONE, so it stays in the
        // hierarchy hidden.
        strip.getChildAt(1).performClick();
        assertEquals(View.GONE, ((View) strip.getParent()).getVisibility());
        
        // The close happened at 66 seconds: at 359 seconds later there are still only two
        // presentations, showing that refreshing stopped, and at 360 seconds a third appears in
        // the same strip.
        idleSeconds(359);
        assertEquals(2, count("banner onAdPresent"));
        idleSeconds(1);
        assertEquals(3, count("banner onAdPresent"));
        assertTrue(bannerStrip(activity).isShown());
        assertEquals(views, content.getChildCount());
    }
    
    @Test
    public void aBannerWithoutCloseHasNoCloseButton() {
        GolfBattleActivity activity = Robolectric.setupActivity(GolfBattleActivity.class);
        // Switching to the no-close banner before the first banner is due leaves that banner's
        // strip holding only the ad, one child.
        ADCode.miShowBannerNoClose();
        idleSeconds(61);
        assertEquals(1, bannerStrip(activity).getChildCount());
    }
}
