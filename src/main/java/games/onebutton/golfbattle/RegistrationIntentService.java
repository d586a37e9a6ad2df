package games.onebutton.golfbattle;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ads.ad.APP;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers this application with GCM: the token goes to the game, and the outcome is stored in
 * SENT_TOKEN_TO_SERVER and broadcast to GolfBattleActivity's receiver.
 */
public class RegistrationIntentService extends IntentService
{
	public RegistrationIntentService()
	{
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String action = QuickstartPreferences.REGISTRATION_COMPLETE;
		try
		{
			// The sender id is read from the manifest's <meta-data>, as the ad ids are.
			InstanceID instanceID = InstanceID.getInstance(this);
			GolfBattleActivity.deviceToken = instanceID.getToken(APP.getMetaDataValue("SENDERID"), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
		}
		catch (Exception e)
		{
			Log.i("####", "GCM --------------- failed to get the token", e);
			sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
			action = QuickstartPreferences.REGISTRATION_ERROR;
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}
}
