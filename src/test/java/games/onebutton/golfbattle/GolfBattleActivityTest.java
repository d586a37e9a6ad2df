/*
 * Checks what GolfBattleActivity sets up when it starts, how it passes lifecycle callbacks to
 * registered listeners, and how the static control calls reach the Unity player. Play services are
 * made available by installing a package of that name in the shadow PackageManager; without it an
 * error dialog shows and the registration service is not started. Before each test the static
 * advertising id and the process-wide LocalBroadcastManager are reset, so neither a stale id nor
 * earlier receivers affect the results.
 */
package games.onebutton.golfbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.unity3d.player.UnityPlayer;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;

import games.onebutton.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GolfBattleActivityTest
{
	private final Application application = RuntimeEnvironment.getApplication();

	/**
	 * A bare PackageInfo under the Play services package name is enough for these tests'
	 * availability check to pass; UnityBindingsTest reuses it.
	 */
	public static void installPlayServices(Application application)
	{
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(application.getPackageManager()).installPackage(playServices);
	}

	/**
	 * LocalBroadcastManager is one per process, so it would still hand broadcasts to the receivers
	 * of earlier tests' activities, with their applications as context.
	 */
	static void forgetEarlierTestsReceivers() throws Exception
	{
		// Clears the private static singleton through reflection, so the next getInstance builds a
		// fresh manager for this test's application.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception
	{
		// The id is static and filled from another thread, so resetting it to empty lets the wait
		// loop tell a fresh value from one left by an earlier test.
		GolfBattleActivity.advertisingId = "";
		forgetEarlierTestsReceivers();
	}

	@Test
	public void startPreparesNotificationsPushAndTheFramework() throws Exception
	{
		installPlayServices(application);
		GolfBattleActivity activity = Robolectric.setupActivity(GolfBattleActivity.class);

		assertSame(activity, Velsavio.getFacilitator());
		NotificationManager notificationManager = (NotificationManager) application.getSystemService(NotificationManager.class);
		// Start creates four notification channels and starts RegistrationIntentService.
		assertEquals(4, shadowOf(notificationManager).getNotificationChannels().size());
		assertEquals(RegistrationIntentService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
		// Polls up to 100 times at 20 ms, about two seconds, because the id arrives from a
		// background thread; 36 characters is the length of a UUID string.
		for (int i = 0; i < 100 && GolfBattleActivity.advertisingId.isEmpty(); i++)
		{
			Thread.sleep(20);
		}
		assertEquals(36, GolfBattleActivity.advertisingId.length());

		// A REGISTRATION_ERROR broadcast reaches the activity's receiver once the looper idles,
		// and that receiver logs the error under "####".
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_ERROR));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GCM --------------- registration error!!!", ShadowLog.getLogsForTag("####").get(0).msg);
	}

	@Test
	public void withoutPlayServicesItShowsTheErrorDialogAndDoesNotRegister() throws Exception
	{
		GolfBattleActivity activity = Robolectric.setupActivity(GolfBattleActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(application).getNextStartedService());
		// Waits 200 ms to give any background id fetch time to run; the id stays empty, and the
		// dialog leaves the activity running.
		Thread.sleep(200);
		assertEquals("", GolfBattleActivity.advertisingId);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void facilitatorListenersGetTheCallbacksUntilRemoved()
	{
		final List<String> calls = new ArrayList<String>();
		ActivityListener listener = new ActivityListener()
		{
			public void onNewIntent(Intent intent) { calls.add("newIntent " + intent.getAction()); }
			public void onLowMemory() { calls.add("lowMemory"); }
			public void onSaveInstanceState(Bundle outState) { calls.add("save"); }
			public void onWindowFocusChanged(boolean hasFocus) { calls.add("focus " + hasFocus); }
			public void onDestroy() { calls.add("destroy"); }
			public void onStart() { calls.add("start"); }
			public void onStop() { calls.add("stop"); }
			public void onResume() { calls.add("resume"); }
			public void onRestart() { calls.add("restart"); }
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permissions " + requestCode); }
			public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
		};
		// Built only as far as create, so the listener is registered before start and sees every
		// later callback; adding the same listener again returns false.
		ActivityController<GolfBattleActivity> controller = Robolectric.buildActivity(GolfBattleActivity.class).create();
		GolfBattleActivity activity = controller.get();
		assertTrue(activity.addListener(listener));
		assertFalse(activity.addListener(listener));

		// The expected list has no entries for visible or pause, and restart is followed by start,
		// as the activity lifecycle runs them.
		controller.start().resume().visible().windowFocusChanged(true).pause().saveInstanceState(new Bundle()).stop().restart().resume().newIntent(new Intent("tap"));
		activity.onRequestPermissionsResult(7, new String[0], new int[0]);
		activity.onLowMemory();
		assertEquals("[start, resume, focus true, save, stop, restart, start, resume, newIntent tap, permissions 7, lowMemory]", calls.toString());

		assertTrue(activity.removeListener(listener));
		// After removal, pause, stop and destroy add nothing, so the count stays at the eleven
		// entries above.
		controller.pause().stop().destroy();
		assertEquals(11, calls.size());

		final Thread[] ranOn = new Thread[1];
		// A task queued for AndroidUi runs on the main looper's thread, and only once the looper
		// idles.
		activity.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			public void run() { ranOn[0] = Thread.currentThread(); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
	}

	@Test
	public void unityControlReachesThePlayer()
	{
		GolfBattleActivity activity = Robolectric.setupActivity(GolfBattleActivity.class);
		assertSame(activity, UnityPlayer.currentActivity);
		// Each static call logs once under the player's TAG, the third message being "quit", and
		// quitting also finishes the activity.
		GameActivity.UnityPause();
		GameActivity.UnityResume();
		GameActivity.UnityQuit();
		assertEquals(3, ShadowLog.getLogsForTag(UnityPlayer.TAG).size());
		assertEquals("quit", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(2).msg);
		assertTrue(activity.isFinishing());
	}
}
