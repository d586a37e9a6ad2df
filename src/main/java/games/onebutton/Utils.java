/*
 * Static helpers that Unity code calls to read device, app and notification facts from the current
 * Unity activity. Most read state that GolfBattleActivity keeps in static fields: the advertising
 * ID, the notification token, the extras of the notification that started or resumed the game, and
 * the shared RemoteNotificationData instance that MCGcmListenerService fills. Null strings are
 * turned into empty strings before they are returned. The remote-notification getters should be
 * read only while GetRemoteNotificationDataIsAvailable is true, and
 * InvalidateRemoteNotificationData should be called once the data has been used.
 */
package games.onebutton;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import games.onebutton.golfbattle.GolfBattleActivity;

import java.io.File;
import java.util.Locale;

public final class Utils
{
	private Utils()
	{
	}

	/**
	 * Asks the support library through the application context of Unity's current activity, so the
	 * result is the user's app-wide notification setting.
	 */
	public static boolean AreNotificationsEnabled()
	{
		return NotificationManagerCompat.from(UnityPlayer.currentActivity.getApplicationContext()).areNotificationsEnabled();
	}

	/**
	 * Does nothing below KitKat, even though the annotation allows Honeycomb. The dialog copies
	 * the game window's system UI flags so that it keeps the same bars-hidden state.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void CopySystemUIVisibility(final Dialog dialog)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility()); // copy initial visibility
			// Opening the dialog or touching it can bring the bars back, so each change re-applies
			// the game window's current flags rather than the new value passed in.
			dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
			{
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
				}
			});
		}
	}

	/**
	 * Reads the "is_tablet" bool resource from the app package; getIdentifier returns 0 for a
	 * missing name, and getBoolean then throws, which ends in the catch with the result false.
	 */
	public static boolean DeviceIsTablet()
	{
		boolean deviceIsTablet = false;
		try
		{
			Activity unityActivity = UnityPlayer.currentActivity;
			Resources resources = unityActivity.getResources();
			int resourceID = resources.getIdentifier("is_tablet", "bool", unityActivity.getPackageName());
			deviceIsTablet = resources.getBoolean(resourceID);
			// The value from this second lookup is discarded, but a missing "tablet_coming_from"
			// string still throws after deviceIsTablet has been set, so a true result from the
			// first lookup survives.
			resourceID = resources.getIdentifier("tablet_coming_from", "string", unityActivity.getPackageName());
			resources.getString(resourceID);
		}
		catch(Exception e)
		{
			// Any exception only logs; the method never throws to its Unity caller.
			Log.i(UnityPlayer.currentActivity.getPackageName(), "Could not detect if device is tablet - " + e.getMessage());
		}
		return deviceIsTablet;
	}

	public static String GetAdvertisingId()
	{
		return GolfBattleActivity.advertisingId;
	}

	/**
	 * Maps a null field to "", so Unity always gets a string; the field holds a value only between
	 * ProcessExtraData on resume and the next onPause.
	 */
	public static String GetStartNotificationType()
	{
		String startNotificationType = "";
		if(GolfBattleActivity.start_notification_type != null)
		{
			startNotificationType = GolfBattleActivity.start_notification_type;
		}
		return startNotificationType;
	}

	public static String GetStartNotificationMessageId()
	{
		String startNotificationMessageId = "";
		if(GolfBattleActivity.start_notification_message_id != null)
		{
			startNotificationMessageId = GolfBattleActivity.start_notification_message_id;
		}
		return startNotificationMessageId;
	}

	public static String GetLocaleLanguage()
	{
		return Locale.getDefault().toString();
	}

	/**
	 * The current activity must be a GameActivity, or the cast throws. Example: elapsedRealtime
	 * 125000 ms with bootTime 5000 ms gives 120000 * 0.001 = 120.0 seconds.
	 */
	public static float GetRealtimeSinceStartup()
	{
		long timeNow = SystemClock.elapsedRealtime();
		// milliseconds since boot time, converted to seconds
		return (timeNow - ((GameActivity)UnityPlayer.currentActivity).bootTime) * 0.001F;
	}

	public static String GetRemoteNotificationToken()
	{
		String deviceToken = "";
		if(GolfBattleActivity.deviceToken != null)
		{
			deviceToken = GolfBattleActivity.deviceToken;
		}
		return deviceToken;
	}

	/**
	 * Both version getters look up this app's own package with flags 0; NameNotFoundException is
	 * passed on to the caller.
	 */
	@SuppressWarnings("deprecation")
	public static int GetVersionCode() throws PackageManager.NameNotFoundException
	{
		PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		return packageInfo.versionCode;
	}

	public static String GetVersionString() throws PackageManager.NameNotFoundException
	{
		PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		return packageInfo.versionName;
	}

	/**
	 * Checks each directory for a file named "su" and stops at the first hit; for example
	 * "/system/xbin/" + "su" is "/system/xbin/su". Returns false only if none of the eight paths
	 * exists.
	 */
	public static boolean IsDeviceRooted()
	{
		boolean rooted = false;
		String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
		for(String path : paths)
		{
			if(new File(path + "su").exists())
			{
				rooted = true;
				break;
			}
		}
		return rooted;
	}

	//---------- NOTIFICATIONS INFORMATION --------------------

	public static boolean GetRemoteNotificationDataIsAvailable()
	{
		// Becomes true when MCGcmListenerService records a challenge or friend-online message, and
		// false again after InvalidateRemoteNotificationData.
		return GolfBattleActivity.RemoteNotificationData.DataIsAvailable;
	}

	/**
	 * FriendOnline gives "friend_online" and Challenge gives "challenge"; any other value gives
	 * "". Clear does not reset CurrentType, so after invalidation this still reports the last
	 * type, which makes the availability flag the real gate.
	 */
	public static String GetRemoteNotificationType()
	{
		String resultType = "";
		switch(GolfBattleActivity.RemoteNotificationData.CurrentType)
		{
			case FriendOnline:
				resultType = "friend_online";
				break;
			case Challenge:
				resultType = "challenge";
				break;
			default:
				break;
		}
		return resultType;
	}

	public static String GetRemoteNotificationRecipientId()
	{
		return GolfBattleActivity.RemoteNotificationData.RecipientId;
	}

	public static String GetRemoteNotificationRecipientName()
	{
		return GolfBattleActivity.RemoteNotificationData.RecipientName;
	}

	public static String GetRemoteNotificationRoomId()
	{
		return GolfBattleActivity.RemoteNotificationData.RoomId;
	}

	/**
	 * Resets the availability flag and the three strings to "".
	 */
	public static void InvalidateRemoteNotificationData()
	{
		GolfBattleActivity.RemoteNotificationData.Invalidate();
	}
}
