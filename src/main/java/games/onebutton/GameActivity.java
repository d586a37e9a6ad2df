/*
 * Unity host activity that records when it was created and gives Unity static hooks to query focus
 * and to pause, resume or quit the player. Each hook casts UnityPlayer.currentActivity to
 * GameActivity, so it must only be called while that activity is the current one.
 */
package games.onebutton;

import android.os.Bundle;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity 
{
	/**
	 * Milliseconds since device boot, sleep included, taken at onCreate; 0 until then.
	 */
	protected long bootTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		bootTime = SystemClock.elapsedRealtime();
	}
	
	public static boolean UnityHasFocus()
	{
		UnityPlayer unityPlayer = ((GameActivity)UnityPlayer.currentActivity).mUnityPlayer;
		
		// Only true when the player view holds focus and its window has window focus.
		return unityPlayer.hasFocus() && unityPlayer.hasWindowFocus();
	}
	
	public static void UnityPause()
	{
		UnityPlayer unityPlayer = ((GameActivity)UnityPlayer.currentActivity).mUnityPlayer;
		
		unityPlayer.pause();
	}
	
	public static void UnityResume()
	{
		UnityPlayer unityPlayer = ((GameActivity)UnityPlayer.currentActivity).mUnityPlayer;
		
		unityPlayer.resume();
	}
	
	public static void UnityQuit()
	{
		UnityPlayer unityPlayer = ((GameActivity)UnityPlayer.currentActivity).mUnityPlayer;
		unityPlayer.quit();
	}
}
