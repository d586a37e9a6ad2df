/*
 * Unity game activity that also serves as the framework facilitator: it keeps a set of
 * ActivityListener objects and forwards most lifecycle and result callbacks to them before calling
 * the superclass. onCreate starts the ADCode calls, creates notification channels, fetches the
 * advertising ID on a background thread, builds and registers the local receiver for
 * token-registration broadcasts, and starts RegistrationIntentService once Play services checks
 * out. The static fields are shared with Utils and MCGcmListenerService. The order matters:
 * onResume re-registers the receiver and reads the launch intent's notification extras, and
 * onPause unregisters the receiver and clears those extras fields.
 */
package games.onebutton.golfbattle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;

import com.ads.ad.ADCode;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;
import com.velsavio.framework.ThreadingContext;
import com.unity3d.player.UnityPlayer;

import games.onebutton.GameActivity;
import games.onebutton.LNBindings;
import games.onebutton.notifications.MCNotificationFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class GolfBattleActivity extends GameActivity implements VelsavioFacilitator
{
	/**
	 * Stays "" until the background lookup in GetAdvertisingIdThread succeeds; it is written from
	 * that thread.
	 */
	public static String advertisingId = "";
	/**
	 * Read through Utils.GetRemoteNotificationToken, which maps null to "".
	 */
	public static String deviceToken = "";

	/**
	 * Hold the "notification_group" and "notification_msg_id" extras of the intent being resumed;
	 * they are null outside the resumed period and also null when the intent lacks them.
	 */
	public static String start_notification_type = null;
	public static String start_notification_message_id = null;

	/**
	 * A single shared instance: the listener service writes to it and Utils reads and invalidates
	 * it.
	 */
	public static RemoteNotificationData RemoteNotificationData = new RemoteNotificationData();

	/**
	 * Guards against registering the same receiver twice, since onCreate and the first onResume
	 * both call RegisterReceiverForRemoteNotifications.
	 */
	private boolean isReceiverRegistered;

	private BroadcastReceiver mRegistrationBroadcastReceiver;

	/**
	 * Insertion-ordered with no duplicates, so listeners are called in the order they were added
	 * and each one only once.
	 */
	private LinkedHashSet<ActivityListener> activityListeners = new LinkedHashSet<ActivityListener>();

	@Override
	public Activity getActivity()
	{
		return this;
	}

	/**
	 * Returns false when the listener is already present; removeListener returns false when it is
	 * absent.
	 */
	@Override
	public boolean addListener(ActivityListener activityListener)
	{
		return this.activityListeners.add(activityListener);
	}

	@Override
	public boolean removeListener(ActivityListener activityListener)
	{
		return this.activityListeners.remove(activityListener);
	}

	/**
	 * Every ThreadingContext value, AndroidUi or any other, ends up on the UI thread.
	 */
	@Override
	public void queueEvent(ThreadingContext context, Runnable runnable)
	{
		switch (context)
		{
		case AndroidUi:
			this.runOnUiThread(runnable);
			break;
		default:
			this.runOnUiThread(runnable);
			break;
		}
	}

	/**
	 * Listeners are called over a copy of the set so they can add or remove listeners during the
	 * callback without a ConcurrentModificationException. setIntent comes last, so the next
	 * onResume reads the new intent's extras in ProcessExtraData.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
        Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
        while (iterator.hasNext())
        {
            iterator.next().onNewIntent(intent);
        }

		setIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		ADCode.onKeyDown(event);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Listeners and the superclass hear about low memory only while UnityHasFocus() is true;
	 * otherwise the event is dropped.
	 */
	@Override
	public void onLowMemory()
	{
		if(UnityHasFocus())
		{
            for (ActivityListener listener : this.activityListeners) {
                listener.onLowMemory();
            }

			super.onLowMemory();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Unlike most callbacks, this one and onRequestPermissionsResult iterate the live set, so
		// a listener that changes the set here would break the loop.
		for (ActivityListener activityListener : this.activityListeners)
		{
			activityListener.onSaveInstanceState(outState);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
        Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
        while (iterator.hasNext())
        {
            iterator.next().onWindowFocusChanged(hasFocus);
        }

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * super.onCreate runs first so the activity exists before the ADCode calls and the facilitator
	 * registration use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ADCode.initView(this);
		ADCode.showResumeIntersititial();
		ADCode.miShowBanner();

		// Registered before LNBindings and the services start, so the framework can reach this
		// activity through its facilitator from then on.
		Velsavio.setFacilitator(this);

		// Create the notifications channels needed for Android 8
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			MCNotificationFactory.CreateNotificationChannels(this);
		}

        LNBindings.onCreate(this);

		// The advertising ID is fetched only when Play services reports SUCCESS; otherwise
		// advertisingId stays "".
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
		{
			GetAdvertisingIdThread();
		}

		// The receiver must be created before it is registered, because registration passes the
		// mRegistrationBroadcastReceiver field.
		CreateBroadcastReceiverForRemoteNotifications();
		RegisterReceiverForRemoteNotifications();

		// checkPlayServices may show an error dialog or finish the activity; in both cases no
		// registration service is started.
		if (checkPlayServices()) {
			// Start IntentService to register this application with GCM.
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
	}

	@Override
	public void onDestroy()
	{
		Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
		while (iterator.hasNext())
		{
			iterator.next().onDestroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
		while (iterator.hasNext())
		{
			iterator.next().onStart();
		}
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
		while (iterator.hasNext())
		{
			iterator.next().onStop();
		}

		super.onStop();
	}

	/**
	 * ADCode.onPause runs before the superclass pause.
	 */
	@Override
	public void onPause()
	{
		ADCode.onPause();

		super.onPause();

		// Clearing the flag lets the next onResume register the receiver again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		isReceiverRegistered = false;

		// Cleared so the extras are reported only while resumed; ProcessExtraData fills them again
		// on the next resume.
		start_notification_type = null;
		start_notification_message_id = null;
	}

	/**
	 * Listeners get onResume before the superclass does, and the receiver and intent extras are
	 * handled after it.
	 */
	@Override
	public void onResume()
	{
		ADCode.onResume();

		Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
		while (iterator.hasNext())
		{
			iterator.next().onResume();
		}

		super.onResume();

		RegisterReceiverForRemoteNotifications();
		ProcessExtraData();
	}

	 @Override
     protected void onRestart()
	 {
		 Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
		 while (iterator.hasNext())
		 {
			 iterator.next().onRestart();
		 }

		 super.onRestart();
	 }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		for (ActivityListener activityListener : this.activityListeners)
		{
			activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Iterator<ActivityListener> iterator = new ArrayList<ActivityListener>(this.activityListeners).iterator();
		while (iterator.hasNext())
		{
			iterator.next().onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * getAdvertisingIdInfo blocks and may not be called on the main thread, hence the new thread.
	 * All three failure types are swallowed, leaving advertisingId unchanged.
	 */
	void GetAdvertisingIdThread()
	{
		new Thread(new Runnable()
		{
	    	@Override
	    	public void run()
	    	{
	    		try
	    		{
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());

					if (adInfo != null)
					{
						advertisingId = adInfo.getId();
					}
	    		}
				catch (IOException e)
				{
					// Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
				}
	    		catch (GooglePlayServicesNotAvailableException e)
	    		{
					// Google Play services is not available entirely.
				}
				catch (GooglePlayServicesRepairableException e)
				{
					// Encountered a recoverable error connecting to Google Play services.
				}
	    	}
		}).start();
	}

	/**
	 * The receiver only logs: an error line for REGISTRATION_ERROR, then whether the
	 * SENT_TOKEN_TO_SERVER preference is true, which defaults to false when it is unset.
	 */
	private void CreateBroadcastReceiverForRemoteNotifications()
	{
		mRegistrationBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().endsWith(QuickstartPreferences.REGISTRATION_COMPLETE))
				{
				}
				else if (intent.getAction().equals(QuickstartPreferences.REGISTRATION_ERROR))
				{
					Log.i("####", "GCM --------------- registration error!!!");
				}

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				boolean sentToken = sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);

				if (sentToken)
				{
					Log.i("####", "### GCM --------------- onCreate -  SENT_TOKEN_TO_SERVER");
				}
				else
				{
					Log.i("####", "### GCM --------------- onCreate - ERROR SENT_TOKEN_TO_SERVER");
				}
			}
		};
	}

	//If the activity is focused after being stopped, we need to re-register the receiver to get news about GCM
	private void RegisterReceiverForRemoteNotifications()
	{
		// Two filters are registered for the same receiver, one per action; the single flag covers
		// both, and onPause unregisters both at once.
		if(!isReceiverRegistered)
		{
			// Registering BroadcastReceiver
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(QuickstartPreferences.REGISTRATION_ERROR));

			isReceiverRegistered = true;
		}
	}

	/**
	 * Returns true only for SUCCESS. A resolvable error shows the Play services error dialog, and
	 * any other error finishes the activity; both return false.
	 */
	private boolean checkPlayServices()
	{
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (apiAvailability.isUserResolvableError(resultCode))
			{
				apiAvailability.getErrorDialog(this, resultCode, 9000).show();
			}
			else
			{
				finish();
			}
			return false;
		}
		return true;
	}

	//Receive Data from Intent on resume
	private void ProcessExtraData()
	{
		// Reset first, so an intent without extras leaves both fields null instead of keeping
		// older values.
		start_notification_type = null;
		start_notification_message_id = null;

		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				// These are the same keys that MCGcmListenerService hands to the notification
				// factory; getString gives null for a missing key.
				start_notification_type = extras.getString("notification_group");
				start_notification_message_id = extras.getString("notification_msg_id");

				//coming from remote notification
				intent.removeExtra("notification_group");
				// Removing the extras keeps a later resume with the same intent from reporting the
				// notification again.
				intent.removeExtra("notification_msg_id");
			}
		}
	}
}
