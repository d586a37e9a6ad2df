/*
 * Turns each incoming GCM message into a system notification and into shared data for the game.
 * The message's payload string is parsed as JSON for its title, message and "user_dict". From
 * user_dict it derives a message id, a notification group and, for challenge or friend-online
 * types, the fields stored in GolfBattleActivity.RemoteNotificationData. The notification carries
 * the group and id as extras, which GolfBattleActivity.ProcessExtraData reads when the game
 * resumes from it. A failure anywhere in onMessageReceived is logged and the message is dropped.
 */
package games.onebutton.golfbattle;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import games.onebutton.notifications.MCNotificationFactory;
import games.onebutton.notifications.NotificationGroups;

import org.json.JSONException;
import org.json.JSONObject;

public class MCGcmListenerService extends GcmListenerService
{
	@Override
	public void onMessageReceived(String from, Bundle data)
	{
		try
		{
			Log.i("###", "### GCM - onMessageReceived");

			//Getting the message from the bundle
			JSONObject jsonObj = new JSONObject(data.getString("velsavio"));
			// The keys "user_dict", "message" and "title" are all required; getString throws when
			// one is missing, and the catch below then drops the whole message.
			String id = ParseMessageId(jsonObj.getString("user_dict"));
			String message = jsonObj.getString("message");
			String title = jsonObj.getString("title");

			//Obtaining the group that is tied to this notification
			String group = ChooseGroupFromJson(jsonObj.getString("user_dict"));

			// The notification is posted before the shared data is set, so it is shown even when
			// the user_dict type is unknown or SetRemoteNotificationData fails.
			TriggerNotification(group, id, message, title);
			SetRemoteNotificationData(jsonObj.getString("user_dict"));
		}
		catch (Exception e)
		{
			Log.i("###", "### GCM - onMessageReceived ERROR");
			e.printStackTrace();
		}
	}

	/**
	 * Uses a non-empty campaign_id, otherwise the type, otherwise "". Example:
	 * {"campaign_id":"","type":"request_match"} gives "request_match"; bad JSON is logged and also
	 * gives "".
	 */
	private String ParseMessageId(String jsonString)
	{
		String id = "";
		if (jsonString != null)
		{
			try
			{
				JSONObject json = new JSONObject(jsonString);

				if (json.length() != 0)
				{
					if (!json.isNull("campaign_id") && !(json.getString("campaign_id").isEmpty()))
					{
						//parsing the ID from JSON
						id = json.getString("campaign_id");
					}
					else if (!json.isNull("type"))
					{
						id = json.getString("type");
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * Uses the same campaign_id test as ParseMessageId, so a campaign id always pairs with
	 * "gifts_rewards", and every other case, including bad JSON, falls back to "friends_updates".
	 */
	private String ChooseGroupFromJson(String jsonString)
	{
		String group = "friends_updates";
		if (jsonString != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(jsonString);

				if (jsonObject.length() != 0)
				{
					if (!jsonObject.isNull("campaign_id") && !(jsonObject.getString("campaign_id").isEmpty()))
					{
						group = "gifts_rewards";
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return group;
	}

	private void TriggerNotification(String group, String id, String message, String title)
	{
		// NotificationManager.notify replaces a showing notification that has the same id, so this
		// id decides which earlier notification a new one overwrites.
		int notificationId = NotificationGroups.GetId(group);

		// Adding extra data to intent, so we can process the group and message id
		String[] keys = new String[]{"notification_group", "notification_msg_id"};
		String[] values = new String[]{group, id};

		Notification remoteNotification = MCNotificationFactory.CreateNotification(this, group, title, message, keys, values);

		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, remoteNotification);
	}

	private void SetRemoteNotificationData(String jsonStringData)
	{
		if (jsonStringData == null || jsonStringData.isEmpty())
		{
			Log.e("###", "### GCM - There is no JSON String");
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(jsonStringData);

				// A missing "type" throws and is caught. Types other than the two handled here
				// leave RemoteNotificationData as it was.
				if(jsonObject.getString("type").equals("request_match"))
				{
					JSONObject jsonDataObject = jsonObject.getJSONObject("match_request_data");
					String recipientId = jsonDataObject.getString("opponent");
					String recipientName = jsonDataObject.getString("opponent_name");
					String roomId = jsonDataObject.getString("room");
					GolfBattleActivity.RemoteNotificationData.SetUpChallenge(recipientId, recipientName, roomId);
				}
				else if(jsonObject.getString("type").equals("player_came_online"))
				{
					String recipientId = jsonObject.getString("user_id");
					GolfBattleActivity.RemoteNotificationData.SetUpFriendOnline(recipientId);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
