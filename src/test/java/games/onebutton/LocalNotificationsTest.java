/*
 * Exercises the local-notification bindings end to end: scheduling stores an entry and sets an
 * exact alarm, firing that alarm through the shadow AlarmManager posts a notification under its
 * group's numeric id, and the shadow NotificationManager exposes what was posted. Each test starts
 * from an empty factory table with the game activity running. Posts in one group gather their text
 * lines newest first, dismissing a group clears only that group, and a boot reschedules future
 * entries while dropping elapsed ones.
 */
package games.onebutton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import games.onebutton.golfbattle.GolfBattleActivity;
import games.onebutton.notifications.MCNotificationFactory;
import games.onebutton.notifications.NotificationGroups;
import games.onebutton.notifications.ScheduledNotification;
import games.onebutton.notifications.ScheduledNotifications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest
{
	private final Application application = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(AlarmManager.class));
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) application.getSystemService(NotificationManager.class));

	@Before
	public void setUp()
	{
		// Clearing the factory first keeps earlier tests' lines out of the expected text lines.
		MCNotificationFactory.clear(null);
		Robolectric.setupActivity(GolfBattleActivity.class);
	}

	private List<ScheduledNotification> stored()
	{
		// Reads the persisted entries afresh on every call, so asserts see the store after the
		// receiver has removed fired entries.
		return new ScheduledNotifications(application).GetAll();
	}

	private void fireNext()
	{
		// Fires the earliest pending alarm, then idles the looper so any work posted to the main
		// thread finishes before the asserts.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification post(String group, String text)
	{
		// A zero delay makes this the earliest alarm, so fireNext fires it; the result is looked
		// up by the group's id, so each group has one posted notification.
		LNBindings.scheduleLocalNotification(group, "id-" + text, "Title " + text, text, 0);
		fireNext();
		return notifications.getNotification(NotificationGroups.GetId(group));
	}

	private static CharSequence[] lines(Notification notification)
	{
		return notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
	}

	@Test
	public void aScheduledNotificationFiresAtItsTimeAndIsPostedInItsGroup()
	{
		long before = System.currentTimeMillis();
		LNBindings.scheduleLocalNotification("friends_updates", "m1", "Round", "Your turn", 60);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger must be 60000 ms after some moment between before and now, which allows for
		// time spent inside the call; the window length of exact shows it was set as an exact
		// alarm.
		long delay = alarm.getTriggerAtMs() - before;
		assertTrue(delay >= 60000 && delay <= System.currentTimeMillis() - before + 60000);
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		assertEquals("Your turn", stored().get(0).getMessage());

		// Firing the first alarm posts "Your turn"; posting "Rematch?" into the same group then
		// shows both lines, newest first, with number 2, and both fired entries are gone from the
		// store.
		fireNext();
		Notification notification = post("friends_updates", "Rematch?");
		assertEquals("Title Rematch?", notification.extras.getString(Notification.EXTRA_TITLE));
		assertArrayEquals(new CharSequence[]{"Rematch?", "Your turn"}, lines(notification));
		assertEquals(2, notification.number);
		assertEquals(0, stored().size());
	}

	@Test
	public void anAlarmWithoutAGroupPostsNothingAndKeepsTheEntry()
	{
		LNBindings.scheduleLocalNotification("reminders", "m1", "Title", "Text", 60);
		// The intent carries the stored unique id but no group extra, so the receiver posts
		// nothing and the entry stays stored.
		Intent withoutGroup = new Intent("1").putExtra("notification_unique_id", stored().get(0).getNotificationId());
		new AlarmReceiver().onReceive(application, withoutGroup);
		assertEquals(0, notifications.size());
		assertEquals(1, stored().size());
	}

	@Test
	public void cancelAllCancelsAlarmsStoreAndPostedNotifications()
	{
		post("reminders", "Play again");
		LNBindings.scheduleLocalNotification("special_offers", "m2", "Offer", "Coins", 600);
		LNBindings.cancelAllLocalNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, stored().size());
		assertEquals(0, notifications.size());
	}

	@Test
	public void onBootFutureNotificationsAreScheduledAgainAndElapsedOnesDropped()
	{
		// A delay of -10 seconds gives this entry a time already in the past.
		LNBindings.scheduleLocalNotification("reminders", "late", "Title", "Elapsed", -10);
		LNBindings.scheduleLocalNotification("reminders", "soon", "Title", "Future", 100);
		// A reboot loses the alarms.
		alarms.getNextScheduledAlarm();
		// Each get call removes one alarm, so two calls empty the schedule and any alarm seen
		// after the boot broadcast was set by the boot handling.
		alarms.getNextScheduledAlarm();
		long futureAt = 0;
		for (ScheduledNotification notification : stored())
		{
			// The maximum picks the future entry's date, since the elapsed one is earlier.
			futureAt = Math.max(futureAt, notification.getDate().getTime());
		}

		// After boot exactly one alarm exists, at the future entry's stored time, and only that
		// entry remains in the store.
		application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(futureAt, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals("Future", stored().get(0).getMessage());
		assertEquals(1, stored().size());
	}

	@Test
	public void dismissingOneGroupForgetsThatGroupOnly() throws Exception
	{
		Notification friends = post("friends_updates", "Online");
		post("gifts_rewards", "Coins");
		// Sending the friends notification's delete intent clears that group, so the next friends
		// post shows only "Back", while gifts still shows "Coins" below "Gems".
		friends.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(new CharSequence[]{"Back"}, lines(post("friends_updates", "Back")));
		assertArrayEquals(new CharSequence[]{"Gems", "Coins"}, lines(post("gifts_rewards", "Gems")));
	}

	@Test
	public void tappingANotificationOpensTheGameWhichReportsItUntilPaused()
	{
		// The content PendingIntent's saved intent targets the game; starting the game with a copy
		// of it makes Utils report the group and message id.
		Intent tap = shadowOf(post("gifts_rewards", "Coins").contentIntent).getSavedIntent();
		assertEquals(GolfBattleActivity.class.getName(), tap.getComponent().getClassName());
		ActivityController<GolfBattleActivity> game = Robolectric.buildActivity(GolfBattleActivity.class, new Intent(tap)).setup();
		assertEquals("gifts_rewards", Utils.GetStartNotificationType());
		assertEquals("id-Coins", Utils.GetStartNotificationMessageId());

		// Pausing empties the reported type, and delivering the tap again through newIntent before
		// resume makes the message id reported again.
		game.pause();
		assertEquals("", Utils.GetStartNotificationType());
		game.newIntent(new Intent(tap)).resume();
		assertEquals("id-Coins", Utils.GetStartNotificationMessageId());
	}
}
