/*
 * Robolectric tests for push messages and GCM registration. push puts a JSON payload in one
 * "velsavio" extra for MCGcmListenerService, and each push test checks the notification posted and
 * the push data recorded in Utils. The registration tests run the activity, then
 * RegistrationIntentService by hand, then the main looper. setUp resets static state, which
 * outlives each test's fresh application.
 */
package games.onebutton.golfbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import games.onebutton.Utils;
import games.onebutton.notifications.MCNotificationFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private final Application application = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) application.getSystemService(NotificationManager.class));

	@Before
	public void setUp() throws Exception
	{
		// Runs before every test, so a notification, recorded push data or receiver from an
		// earlier test can neither satisfy nor break this one.
		MCNotificationFactory.clear(null);
		Utils.InvalidateRemoteNotificationData();
		GolfBattleActivityTest.forgetEarlierTestsReceivers();
	}

	private void push(String velsavio)
	{
		// A null payload still leaves the "from" extra, so the extras are non-null and the message
		// is dispatched; only the handler can reject it.
		Intent message = new Intent().putExtra("from", "sender").putExtra("velsavio", velsavio);
		// The GcmListenerService stub calls onMessageReceived inside onStartCommand, so the
		// notification and recorded data can be checked right after, without idling the looper.
		Robolectric.buildService(MCGcmListenerService.class, message).create().startCommand(0, 1);
	}

	private static String payload(String userDict)
	{
		return "{\"message\":\"Play?\",\"title\":\"Golf\",\"user_dict\":" + userDict + "}";
	}

	private static String extra(Notification notification, String name)
	{
		// The group and message id are read from the intent saved in the notification's
		// PendingIntent.
		return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(name);
	}

	@Test
	public void aChallengeIsShownAsAFriendsUpdateAndRecordedForTheGame()
	{
		push(payload("{\"type\":\"request_match\",\"match_request_data\":{\"opponent\":\"p2\",\"opponent_name\":\"Ann\",\"room\":\"r9\"}}"));
		Notification notification = notifications.getNotification(2);
		assertEquals("Golf", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Play?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("friends_updates", extra(notification, "notification_group"));
		assertEquals("request_match", extra(notification, "notification_msg_id"));

		assertTrue(Utils.GetRemoteNotificationDataIsAvailable());
		assertEquals("challenge", Utils.GetRemoteNotificationType());
		// Three fields are checked in one assertion: opponent p2, opponent_name Ann and room r9
		// become the recipient id, name and room id.
		assertEquals("p2|Ann|r9", Utils.GetRemoteNotificationRecipientId() + "|" + Utils.GetRemoteNotificationRecipientName() + "|" + Utils.GetRemoteNotificationRoomId());
		Utils.InvalidateRemoteNotificationData();
		assertFalse(Utils.GetRemoteNotificationDataIsAvailable());
	}

	@Test
	public void aCampaignGoesToGiftsRewardsAndAFriendOnlineIsRecorded()
	{
		push(payload("{\"campaign_id\":\"42\",\"type\":\"player_came_online\",\"user_id\":\"p7\"}"));
		Notification notification = notifications.getNotification(3);
		assertEquals("gifts_rewards", extra(notification, "notification_group"));
		// The campaign id 42, not the type, becomes the message id, and the group is
		// gifts_rewards.
		assertEquals("42", extra(notification, "notification_msg_id"));
		assertEquals("friend_online", Utils.GetRemoteNotificationType());
		assertEquals("p7", Utils.GetRemoteNotificationRecipientId());
		assertEquals("", Utils.GetRemoteNotificationRoomId());
	}

	@Test
	public void aPushWithoutItsPayloadOrAFieldShowsAndRecordsNothing()
	{
		push(null);
		// The second payload lacks "message", and that alone is enough for nothing to be shown or
		// recorded.
		push("{\"title\":\"Golf\",\"user_dict\":{\"type\":\"player_came_online\",\"user_id\":\"p7\"}}");
		assertEquals(0, notifications.size());
		assertFalse(Utils.GetRemoteNotificationDataIsAvailable());
	}

	@Test
	public void registrationHandsTheTokenToTheGameAndTheReceiverLogsIt()
	{
		GolfBattleActivityTest.installPlayServices(application);
		Robolectric.setupActivity(GolfBattleActivity.class);
		// Robolectric records the service that the activity started but does not run it, so it is
		// built and handled here with that intent.
		Intent registration = shadowOf(application).getNextStartedService();
		Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();

		// 36 is the length of a random UUID string as the InstanceID stub makes it: 32 hex digits
		// and 4 hyphens.
		assertEquals(36, Utils.GetRemoteNotificationToken().length());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(application).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
		assertEquals("### GCM --------------- onCreate -  SENT_TOKEN_TO_SERVER", ShadowLog.getLogsForTag("####").get(0).msg);
	}

	@Test
	public void withoutASenderIdRegistrationReportsAnError()
	{
		// The parsed manifest outlives the test, so the sender id is put back.
		Bundle metaData = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
		String senderId = metaData.getString("SENDERID");
		metaData.remove("SENDERID");
		try
		{
			Robolectric.setupActivity(GolfBattleActivity.class);
			Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
			shadowOf(Looper.getMainLooper()).idle();
		}
		finally
		{
			// Restored in finally so a failure inside the try cannot leave later tests without a
			// sender id.
			metaData.putString("SENDERID", senderId);
		}

		// The default here is true, so the preference must have been stored as false, not merely
		// left unset.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(application).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));
		assertEquals("GCM --------------- registration error!!!", ShadowLog.getLogsForTag("####").get(1).msg);
	}
}
