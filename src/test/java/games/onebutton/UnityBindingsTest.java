/*
 * Starts the game with Play services installed in the shadow PackageManager, then calls the
 * binding statics directly and reads back the dialogs built and the messages sent to the player,
 * which appear in the log under UnityPlayer.TAG. The dialog tests check titles, button labels and
 * the order of callbacks, and the device tests check values from the test device and app.
 */
package games.onebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import games.onebutton.golfbattle.GolfBattleActivity;
import games.onebutton.golfbattle.GolfBattleActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** AlertDialogBindings and Utils, called as Unity calls them, with the game running. */
@RunWith(RobolectricTestRunner.class)
public class UnityBindingsTest
{
	private GolfBattleActivity game;

	@Before
	public void setUp()
	{
		GolfBattleActivityTest.installPlayServices(RuntimeEnvironment.getApplication());
		game = Robolectric.setupActivity(GolfBattleActivity.class);
	}

	private static String unityMessages()
	{
		// Joins every logged message with a trailing semicolon, so one exact string comparison
		// checks both content and order.
		StringBuilder messages = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
		{
			messages.append(item.msg).append(';');
		}
		return messages.toString();
	}

	@Test
	public void aDialogSendsTheClickedButtonThenItsDismissalToUnity()
	{
		int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		game.getWindow().getDecorView().setSystemUiVisibility(flags);
		// "Yes" goes on the positive button and the extra labels fill negative and neutral in
		// array order.
		AlertDialogBindings.open("Quit?", "Leave the round", "Yes", new String[]{"No", "Later"}, 2, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getTitle());
		assertEquals("Leave the round", shadowOf(dialog).getMessage());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		// The dialog's window carries the same fullscreen and hidden-navigation flags that were
		// set on the game's window.
		assertEquals(flags, dialog.getWindow().getDecorView().getSystemUiVisibility());

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A click sends the clicked label first, then the dismissal sends its own message, in that
		// order.
		assertEquals("__dispatcher.dispatch: alertButtonClicked|Later;__dispatcher.dispatch: alertPopupDismissed;", unityMessages());
	}

	@Test
	public void aSingleButtonDialogOnlyCloses()
	{
		// A single-button dialog closes on its button and sends nothing to the player, so the
		// joined log stays empty.
		AlertDialogBindings.OpenSingleButtonAlertDialogMessage("Offline", "No network", "OK");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("", unityMessages());
	}

	@Test
	public void deviceQueriesDescribeThisDeviceAndApp() throws Exception
	{
		// Turning notifications off in the shadow NotificationManager flips the result, so the
		// binding reads the live setting.
		assertTrue(Utils.AreNotificationsEnabled());
		shadowOf((NotificationManager) game.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		assertFalse(Utils.AreNotificationsEnabled());
		assertFalse(Utils.DeviceIsTablet());
		// Version code 1, version name "1.0" and en_US are the values this test environment
		// provides.
		assertEquals(1, Utils.GetVersionCode());
		assertEquals("1.0", Utils.GetVersionString());
		assertEquals("en_US", Utils.GetLocaleLanguage());
		assertFalse(Utils.IsDeviceRooted());

		// Time since startup follows the looper's fake clock: idling 2500 ms adds 2.5 seconds,
		// within 0.001.
		float startedAt = Utils.GetRealtimeSinceStartup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(2.5F, Utils.GetRealtimeSinceStartup() - startedAt, 0.001F);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void aTabletIsToldByItsSmallestWidth()
	{
		// With the sw600dp qualifier the smallest width reaches 600dp, which counts as a tablet,
		// while the earlier test's default configuration does not.
		assertTrue(Utils.DeviceIsTablet());
	}
}
