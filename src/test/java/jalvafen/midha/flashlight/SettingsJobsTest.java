/*
 * Covers the jobs done through the settings UI: the settings button opening the categories,
 * categories opening the sound, timer and display dialogs by touch or D-pad, and the return path
 * back. Each choice is checked twice, once in the control's checked state or the app's live
 * effect, and once in the stored preferences. Every test starts from a launch with the EULA
 * already accepted, so no dialog covers the lit activity.
 */
package jalvafen.midha.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

/** One test a job of the settings button and dialogs, driven by taps and D-pad keys. */
public class SettingsJobsTest extends AppTestBase
{
	@Before
	public void launchWithEulaAccepted()
	{
		acceptEula();
		launch();
	}

	/**
	 * Reads a named control field of a dialog by reflection, typed as PictureListControl.
	 */
	private PictureListControl control(CustomDialog dialog, String strName)
	{
		return field(dialog, strName);
	}

	@Test
	public void settingsButtonOpensCategoriesOnSecondTap()
	{
		View button = settingsButton();
		CustomDialog categories = dialog("mSettingsCategoriesDialog");

		tap(button);
		assertSame("the first tap only makes the button solid", CustomDialog.State.HIDDEN, categories.mState);

		tap(button);
		// The second tap opens the categories dialog fully solid, with its title bar showing
		// Settings.
		assertSame(CustomDialog.State.SOLID, categories.mState);
		assertTrue(categories.isShown());
		TextView title = field(categories, "m_TextTitlebar");
		assertEquals("Settings", title.getText().toString());
	}

	@Test
	public void categoriesOpenTheirDialogsByTouch()
	{
		CustomDialog categories = openSettingsCategories();
		tap(control(categories, "mSoundControl"));

		CustomDialog sound = dialog("mSoundSettingsDialog");
		// Opening a sub dialog hides the categories, so only one settings dialog is solid at a
		// time.
		assertSame(CustomDialog.State.HIDDEN, categories.mState);
		assertSame(CustomDialog.State.SOLID, sound.mState);

		// The return icon reverses that: the sub dialog hides and the categories come back solid.
		tap(field(sound, "mViewReturnIcon"));
		assertSame(CustomDialog.State.HIDDEN, sound.mState);
		assertSame(CustomDialog.State.SOLID, categories.mState);
	}

	@Test
	public void dpadOpensTimerSettingsAndChecksTenMinutes()
	{
		CustomDialog categories = openSettingsCategories();
		// From where the key focus starts in the categories, two downs reach the timer entry and
		// center opens it.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);

		CustomDialog timer = dialog("mTimerSettingsDialog");
		assertSame(CustomDialog.State.HIDDEN, categories.mState);
		assertSame(CustomDialog.State.SOLID, timer.mState);

		// In the timer dialog, two downs reach the ten-minute button and center checks it.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(control(timer, "mTenMinuteRadioButton").getChecked());

		// Back from a sub dialog returns to the categories rather than leaving the app.
		key(KeyEvent.KEYCODE_BACK);
		assertSame(CustomDialog.State.HIDDEN, timer.mState);
		assertSame(CustomDialog.State.SOLID, categories.mState);
	}

	@Test
	public void silentModeCheckboxIsStored()
	{
		tap(control(openSettingsCategories(), "mSoundControl"));
		PictureListControl mute = control(dialog("mSoundSettingsDialog"), "mMuteControl");

		tap(mute);

		assertTrue(mute.getChecked());
		assertTrue(prefs("Settings_Sound").getBoolean("Muted", false));
	}

	@Test
	public void timerChoiceIsStoredAndAppliedAtOnce()
	{
		tap(control(openSettingsCategories(), "mTimerControl"));
		CustomDialog timer = dialog("mTimerSettingsDialog");

		tap(control(timer, "mTenMinuteRadioButton"));

		// The timer choices act as radio buttons, so checking ten minutes unchecks the other two.
		assertTrue(control(timer, "mTenMinuteRadioButton").getChecked());
		assertFalse(control(timer, "mTwoMinuteRadioButton").getChecked());
		assertFalse(control(timer, "mNeverRadioButton").getChecked());
		// Ten minutes is stored as 595000 ms and applied at once: the countdown stays hidden for
		// 594 s after the tap and is playing within 2 s after that.
		assertEquals(595000, prefs("Settings_Timer").getInt("Shutdown_Timeout", 0));
		assertCountdownStartsBetween(594000, 2000);
	}

	@Test
	public void displayTogglesApplyAtOnceAndAreStored()
	{
		tap(control(openSettingsCategories(), "mDisplayControl"));
		CustomDialog display = dialog("mDisplaySettingsDialog");

		// Turning off the camera LED closes the camera at once and stores false.
		tap(control(display, "mCameraLEDControl"));
		assertNull(field("mCamera"));
		assertFalse(prefs("Settings_Display").getBoolean("CameraLED_Enabled", true));

		// Turning off the screen light swaps in a dim wake lock at once.
		tap(control(display, "mScreenControl"));
		int iFlags = field(ShadowPowerManager.getLatestWakeLock(), "mFlags");
		assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, iFlags & PowerManager.WAKE_LOCK_LEVEL_MASK);
		assertFalse(prefs("Settings_Display").getBoolean("Screen_Enabled", true));

		// Two ups then center reach the other-lights toggle by key, which cancels the notification
		// and stores false while the display dialog stays open.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(777));
		assertFalse(prefs("Settings_Display").getBoolean("OtherLights_Enabled", true));
		assertNotSame(CustomDialog.State.HIDDEN, display.mState);

		// Tapping the same toggle again posts the notification and stores true.
		tap(control(display, "mOtherLightsControl"));
		assertNotNull(shadowOf(notifications).getNotification(777));
		assertTrue(prefs("Settings_Display").getBoolean("OtherLights_Enabled", false));
	}
}
