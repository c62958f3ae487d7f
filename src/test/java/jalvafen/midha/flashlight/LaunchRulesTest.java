/*
 * Checks the rules behind the launch flow: how locale and SIM country decide whether the location
 * notice appears, and that refusing or backing out of either dialog finishes the app. It also
 * checks how the session count and the answers Later and No pace the rating request, how the ad
 * size follows the screen, and what the display settings switch off at launch. The remaining tests
 * cover the camera LED workarounds for particular makers and models, how touches restart the
 * shutdown timer, the Never timeout and silent mode. Static state and the default locale are
 * shared by the whole JVM, so they are reset around every test.
 */
package jalvafen.midha.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Locale;

/** The rules that the launch, the lights, the timer, the ads and the rating request rest on. */
public class LaunchRulesTest extends AppTestBase
{
	/**
	 * Captured when the test object is built, before any test changes it; Locale.setDefault
	 * affects the whole JVM and would otherwise leak into later tests.
	 */
	private final Locale mDefaultLocale = Locale.getDefault();

	@After
	public void restoreLocale()
	{
		Locale.setDefault(mDefaultLocale);
	}

	/**
	 * The SIM country is set after launch but before the click, so it is in place when the accept
	 * button's handler runs.
	 */
	private void acceptEulaWithSim(String strCountry)
	{
		launch();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(strCountry);
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void eulaOutsideEnglishGoesToNoticeOnlyWithUsSim()
	{
		// In a German locale a US SIM still leads to the notice, and the EULA stays unaccepted
		// until the notice is accepted too; a German SIM skips the notice, so accepting the EULA
		// alone shows the ads and starts their refresh.
		Locale.setDefault(Locale.GERMANY);
		acceptEulaWithSim("us");
		assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("Location notice\n"));
		assertFalse(EulaUI.isEULAAlreadyAccepted(activity, 6));

		acceptEulaWithSim("de");
		assertTrue(EulaUI.isEULAAlreadyAccepted(activity, 6));
		assertSame(activity.mainLayout, activity.adView.getParent());
		assertTrue(activity.mmHandler.hasMessages(RefreshHandler.MSG_REFRESH_AD));
	}

	private void backOn(AlertDialog dialog)
	{
		// Back goes to the dialog itself rather than to the activity, so the dialog's own key
		// handling decides what happens.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	@Test
	public void refusingOrBackingOutOfEulaOrNoticeFinishes()
	{
		launch();
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		// Refusing writes the EulaAccepted key, yet the EULA still does not count as accepted.
		assertTrue(prefs("EulaAcceptanceVersion6").contains("EulaAccepted"));
		assertFalse(EulaUI.isEULAAlreadyAccepted(activity, 6));

		// Each launch builds a new activity, and since the refusal did not count as acceptance,
		// the EULA is shown again.
		launch();
		backOn(latestDialog());
		assertTrue(activity.isFinishing());

		launch();
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		backOn(latestDialog());
		assertTrue(activity.isFinishing());
		assertNull(activity.adView);
	}

	@Test
	public void ratingRequestWaitsForAcceptedEula()
	{
		// While the EULA is pending, the tenth session neither shows the rating request nor raises
		// the stored count from 9.
		prefs("RatingRequestData").edit().putInt("SessionCount", 9).commit();
		launch();
		assertEquals("License Agreement", shadowOf(latestDialog()).getTitle());
		assertEquals(9, prefs("RatingRequestData").getInt("SessionCount", 0));
	}

	@Test
	public void ratingRequestLaterWaitsTenSessionsAndNeverStopsIt()
	{
		acceptEula();
		prefs("RatingRequestData").edit().putInt("SessionCount", 8).commit();
		launch();
		assertNull("the 9th session asks nothing", latestDialog());
		// Each direct call to the display method counts as one more session.
		RatingRequestUI.DisplayRatingRequestDialog(activity);
		AlertDialog first = latestDialog();
		assertEquals("Rate this app", shadowOf(first).getTitle());

		// After Later, the next 10 calls show nothing and the 11th shows the request again.
		click(first, AlertDialog.BUTTON_NEUTRAL);
		for (int i = 0; i < 10; i++)
			RatingRequestUI.DisplayRatingRequestDialog(activity);
		assertSame(first, latestDialog());
		RatingRequestUI.DisplayRatingRequestDialog(activity);
		AlertDialog again = latestDialog();
		assertNotSame(first, again);

		// After No, even 20 more calls show nothing.
		click(again, AlertDialog.BUTTON_NEGATIVE);
		for (int i = 0; i < 20; i++)
			RatingRequestUI.DisplayRatingRequestDialog(activity);
		assertSame(again, latestDialog());
	}

	@Test
	public void ratingYesWithoutAnAppStoreKeepsTheAppAndAsksAgain()
	{
		// With activity checking on, startActivity throws when nothing resolves the intent, as on
		// a device with no app store.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		acceptEula();
		prefs("RatingRequestData").edit().putInt("SessionCount", 9).commit();
		launch();
		AlertDialog rating = latestDialog();

		click(rating, AlertDialog.BUTTON_POSITIVE);

		// The failed start keeps the activity running and does not count as a Yes, so the next
		// call shows a new request.
		assertFalse(activity.isFinishing());
		RatingRequestUI.DisplayRatingRequestDialog(activity);
		assertNotSame(rating, latestDialog());
	}

	@Test
	public void adSizeFollowsTheScreen()
	{
		acceptEula();
		// A 360 by 640 dp screen selects the 300 by 250 ad; an 800 dp wide screen selects 728 by
		// 90.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		launch();
		assertEquals(300, activity.adView.getWidth());
		assertEquals(250, activity.adView.getHeight());

		RuntimeEnvironment.setQualifiers("w800dp-h480dp");
		launch();
		assertEquals(728, activity.adView.getWidth());
		assertEquals(90, activity.adView.getHeight());
	}

	@Test
	public void displaySettingsKeepLightsOffAtLaunch()
	{
		// With all three display lights off, launch leaves the camera closed and the brightness
		// below maximum, takes only a dim wake lock and posts no notification.
		prefs("Settings_Display").edit().putBoolean("CameraLED_Enabled", false).putBoolean("Screen_Enabled", false)
				.putBoolean("OtherLights_Enabled", false).commit();
		launch();

		assertNull(field("mCamera"));
		assertNotEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		int iFlags = field(ShadowPowerManager.getLatestWakeLock(), "mFlags");
		assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, iFlags & PowerManager.WAKE_LOCK_LEVEL_MASK);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(777));
	}

	private Camera switchCameraLed(String strManufacturer, String strModel)
	{
		// Turning the LED off first releases the current camera, so the next turn-on opens a new
		// one under the new maker and model.
		activity.turnOffCameraFlashLED();
		ShadowBuild.setManufacturer(strManufacturer);
		ShadowBuild.setModel(strModel);
		activity.turnOnCameraFlashLED();
		return field("mCamera");
	}

	@Test
	public void cameraLedWorkaroundFollowsMakerAndModel()
	{
		launch();
		Camera camera = field("mCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		// On this model the LED uses flash mode on together with an autofocus request instead of
		// torch mode.
		camera = switchCameraLed("LGE", "Ally");
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		// On this model the preview must be running for torch mode to take effect.
		camera = switchCameraLed("HTC", "HTC One X+");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		// On this model no camera is opened; a static flag records that the device's own LED
		// driver is used, and turning off still leaves mCamera null.
		camera = switchCameraLed("Samsung", "SPH-M900");
		assertNull("the native driver is used instead of the camera", camera);
		assertTrue(Globals.bUsingSamsungMomentDriverLED);
		activity.turnOffCameraFlashLED();
		assertNull(field("mCamera"));
	}

	@Test
	public void touchHidesCountdownAndRestartsShutdownTimeout()
	{
		launch();
		VideoView video = field("mVideoView");
		// At 100 s a tap restarts the timeout, so the countdown stays hidden until 210.6 s and is
		// playing by 220.6 s; without the restart it would already be playing by 116 s.
		idle(100000);
		tap(activity.mainLayout);
		assertCountdownStartsBetween(110000, 10000);

		// A tap while the countdown plays hides it without finishing the app, and the full timeout
		// starts over.
		tap(activity.mainLayout);
		assertEquals(View.GONE, video.getVisibility());
		assertFalse(activity.isFinishing());
		assertCountdownStartsBetween(110000, 10000);
	}

	@Test
	public void neverTimeoutKeepsTheLightOn()
	{
		// -1 is the stored value that the test treats as the Never timeout.
		prefs("Settings_Timer").edit().putInt("Shutdown_Timeout", -1).commit();
		launch();
		idle(3600000);
		assertEquals(View.GONE, ((View) field("mVideoView")).getVisibility());
	}

	@Test
	public void silentModeSkipsSoundsAndMutesCountdownUntilItEnds()
	{
		prefs("Settings_Sound").edit().putBoolean("Muted", true).commit();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		int[] players = {0};
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
		launch();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

		// By 116 s the countdown is playing, and in silent mode it plays with the music stream
		// muted; its completion unmutes the stream.
		idle(116000);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		VideoView video = field("mVideoView");
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		controller.pause();
		// No player was created for either the start or the pause sound.
		assertEquals(0, players[0]);
	}
}
