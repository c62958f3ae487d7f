/*
 * Gives the Robolectric tests a common base: each test resets the app's static state, launches
 * BrightestFlashlightMain through an ActivityController, then drives it with touches, key events
 * and dialog button clicks. Time moves only when a helper calls idle, which advances the main
 * looper's clock, so timers, fades and other delayed messages fire at known virtual times. launch
 * sets the controller and activity fields that the field, touch, key and settings helpers read, so
 * every test must call launch before using them.
 */
package jalvafen.midha.flashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.millennialmedia.android.MMRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Launches the app as the launcher does and drives it with a user's taps and keys. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected ActivityController<BrightestFlashlightMain> controller;
	protected BrightestFlashlightMain activity;

	@Before
	public void resetProcessState()
	{
		// The app keeps its state in statics, which outlive one test in Robolectric's sandbox.
		Globals.bLaunchAborted = false;
		Globals.bTimerExtended = false;
		Globals.bCameraPreviewRunning = false;
		Globals.setIsTimeToTerminate(false);
		// Clearing the ad request's stored location keeps one test's simulated fix from satisfying
		// another test's null check.
		MMRequest.setUserLocation(null);
	}

	protected static SharedPreferences prefs(String strName)
	{
		// Mode 0 is Context.MODE_PRIVATE; the file name must match the one the app reads, or the
		// stored setting never reaches it.
		return RuntimeEnvironment.getApplication().getSharedPreferences(strName, 0);
	}

	protected static void acceptEula()
	{
		// commit writes at once, so the accepted flag is in place before the next launch reads it.
		prefs("EulaAcceptanceVersion6").edit().putBoolean("EulaAccepted", true).commit();
	}

	protected BrightestFlashlightMain launch()
	{
		// setup runs create, start, post-create and resume and makes the activity visible, so it
		// is fully resumed when launch returns.
		controller = Robolectric.buildActivity(BrightestFlashlightMain.class).setup();
		activity = controller.get();
		// Running the work that is already due lets dialogs and views posted during startup exist
		// before a test asserts on them.
		idle(0);
		return activity;
	}

	protected static void idle(long lMillis)
	{
		// idleFor advances the looper's clock by the given time and runs every message that falls
		// due in that span; idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lMillis));
	}

	/** The countdown video stays hidden for lHiddenMillis more, then plays within lShownMillis after that. */
	protected void assertCountdownStartsBetween(long lHiddenMillis, long lShownMillis)
	{
		View video = field("mVideoView");
		idle(lHiddenMillis);
		assertEquals(View.GONE, video.getVisibility());
		idle(lShownMillis);
		assertEquals(View.VISIBLE, video.getVisibility());
	}

	protected <T> T field(Object owner, String strName)
	{
		return ReflectionHelpers.getField(owner, strName);
	}

	protected <T> T field(String strName)
	{
		return field(activity, strName);
	}

	protected static AlertDialog latestDialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void click(AlertDialog dialog, int iButton)
	{
		dialog.getButton(iButton).performClick();
		idle(0);
	}

	protected void touch(View view, int iAction)
	{
		int[] location = new int[2];
		view.getLocationInWindow(location);
		long lNow = SystemClock.uptimeMillis();
		// The event is placed at the view's centre in window coordinates and sent to the activity,
		// so normal hit testing decides which view gets it, as with a real finger.
		activity.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, iAction,
				location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0));
	}

	protected void tap(View view)
	{
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		// Idling 600 ms after each tap or key lets the delayed work it posts run before the test
		// checks the result.
		idle(600);
	}

	protected void key(int iKeyCode)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, iKeyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, iKeyCode));
		idle(600);
	}

	protected CustomDialog dialog(String strName)
	{
		return field(strName);
	}

	/** The settings button, once it has faded in. */
	protected View settingsButton()
	{
		idle(1500);
		return activity.mMainSettingsUI.mViewSettingsTransparentIcon;
	}

	/** Taps the settings button twice: once to make it solid, once to open the categories. */
	protected CustomDialog openSettingsCategories()
	{
		View button = settingsButton();
		tap(button);
		tap(button);
		return dialog("mSettingsCategoriesDialog");
	}
}
