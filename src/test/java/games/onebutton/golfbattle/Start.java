package games.onebutton.golfbattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ads.ad.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app with Robolectric as its Android host (README: mvn -q test -Dtest=Start): the
 * launcher activity, the clock run past the splash ad, the activity that the splash started, the
 * GCM registration that it asked for, and on to the first banner. The app's log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		ShadowLog.stream = System.out;
		Application application = RuntimeEnvironment.getApplication();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(application.getPackageManager()).installPackage(playServices);

		SplashAdActivity splash = Robolectric.setupActivity(SplashAdActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent game = shadowOf(splash).getNextStartedActivity();
		System.out.println("host: starting " + game.getComponent().getClassName());
		Robolectric.buildActivity(GolfBattleActivity.class, game).setup();

		Intent registration = shadowOf(application).getNextStartedService();
		System.out.println("host: starting " + registration.getComponent().getClassName());
		Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
	}
}
