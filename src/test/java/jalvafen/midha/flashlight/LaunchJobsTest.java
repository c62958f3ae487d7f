/*
 * Covers the launch flow as a user meets it: the EULA and location notice on first launch, ad
 * placement and refresh, and the torch, full brightness, wake lock and notification turned on at
 * resume and undone at pause. It also covers the on and off sounds, the auto-shutdown countdown,
 * the abort while the keyguard shows, the rating request and the back key. Each test starts from a
 * fresh launch and checks results through Robolectric shadows of system services wherever it can,
 * reading app fields by reflection only where no service shows the state.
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

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

/** One test a job of the launch and the lights, as a user meets them. */
public class LaunchJobsTest extends AppTestBase
{
	/**
	 * The exact URI string the countdown video must be given; because it is compared as text, the
	 * numeric segment after the package has to equal the resource id the app puts in the URI.
	 */
	private static final String COUNTDOWN_URI = "android.resource://jalvafen.midha.flashlight/2131099650";

	private NotificationManager notifications()
	{
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void eulaOnFirstLaunchLeadsToLocationNoticeInEnglish()
	{
		launch();
		AlertDialog eula = latestDialog();
		assertEquals("License Agreement", shadowOf(eula).getTitle());
		assertTrue(shadowOf(eula).getMessage().toString().startsWith("End User License Agreement\n"));

		// In the default English locale, accepting the EULA leads straight to the location notice
		// with no SIM country set; LaunchRulesTest covers other locales.
		click(eula, AlertDialog.BUTTON_POSITIVE);

		AlertDialog notice = latestDialog();
		assertNotSame(eula, notice);
		assertTrue(notice.isShowing());
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("Location notice\n"));
		// While the notice is still open, no ad view has been created.
		assertNull(activity.adView);
	}

	@Test
	public void acceptedLocationNoticeShowsAdsAndHandsOnBetterLocations()
	{
		// Granting both location permissions lets the app receive the simulated fixes below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		launch();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location early = new Location(LocationManager.GPS_PROVIDER);
		early.setAccuracy(50);
		early.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(early);
		idle(0);
		assertNull("no location before the EULA is accepted", MMRequest.getUserLocation());

		// The first click accepts the EULA and the second accepts the location notice.
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);

		assertTrue(EulaUI.isEULAAlreadyAccepted(activity, 6));
		assertSame(activity.mainLayout, activity.adView.getParent());
		// A fix one second newer and accurate to 10 m instead of 50 m counts as better, so its
		// accuracy of 10 replaces the earlier one in the ad request's user location.
		Location better = new Location(LocationManager.GPS_PROVIDER);
		better.setAccuracy(10);
		better.setTime(early.getTime() + 1000);
		shadowOf(locationManager).simulateLocation(better);
		idle(0);
		assertEquals(10f, MMRequest.getUserLocation().getAccuracy(), 0f);
	}

	@Test
	public void lightsGoOnAtResumeAndOffAtPause()
	{
		launch();
		Camera camera = field("mCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// 1f is the maximum window brightness, for both the screen and the button backlight.
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(1f, activity.getWindow().getAttributes().buttonBrightness, 0f);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// Masking with WAKE_LOCK_LEVEL_MASK keeps only the lock level, so any extra flags the app
		// adds do not affect the check.
		int iFlags = field(wakeLock, "mFlags");
		assertEquals(PowerManager.FULL_WAKE_LOCK, iFlags & PowerManager.WAKE_LOCK_LEVEL_MASK);
		// The app posts its notification under this id while lit, and pause cancels it.
		assertNotNull(shadowOf(notifications()).getNotification(777));

		controller.pause();

		assertTrue(shadowOf(camera).isReleased());
		assertFalse(wakeLock.isHeld());
		assertNull(shadowOf(notifications()).getNotification(777));
	}

	@Test
	public void soundsPlayOnResumeAndPause()
	{
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every data source is reported as a 60-second clip, so the shadow players can prepare and
		// start instead of failing on unknown media.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The listener records each player as the app creates it, so the list shows that resume
		// and pause each create exactly one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		launch();
		assertEquals(1, players.size());
		assertEquals(R.raw.brightestflashlighton, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		controller.pause();
		assertEquals(2, players.size());
		assertEquals(R.raw.brightestflashlightoff, players.get(1).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
	}

	@Test
	public void autoShutdownPlaysCountdownThenFinishes()
	{
		launch();
		// With the default timeout the countdown is still hidden 113 s after launch and is playing
		// by 116 s.
		assertCountdownStartsBetween(113000, 3000);
		VideoView video = field("mVideoView");
		assertEquals(COUNTDOWN_URI, shadowOf(video).getVideoURIString());

		// Calling the completion listener directly simulates the clip ending, and the app finishes
		// the activity in response.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchIsAbortedWhileKeyguardShows()
	{
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode is the keyguard state the app checks before it turns anything on.
		shadowOf(keyguard).setinRestrictedInputMode(true);

		launch();

		// An aborted launch finishes before it opens the camera, takes a wake lock or posts the
		// notification.
		assertTrue(activity.isFinishing());
		assertNull(field("mCamera"));
		assertNull(ShadowPowerManager.getLatestWakeLock());
		assertNull(shadowOf(notifications()).getNotification(777));
	}

	@Test
	public void ratingRequestOnTenthSessionOpensMarketPage()
	{
		acceptEula();
		// A stored count of 9 becomes the tenth session on this launch, which is the one that
		// shows the rating request.
		prefs("RatingRequestData").edit().putInt("SessionCount", 9).commit();
		launch();
		AlertDialog rating = latestDialog();
		assertEquals("Rate this app", shadowOf(rating).getTitle());

		click(rating, AlertDialog.BUTTON_POSITIVE);

		assertTrue(prefs("RatingRequestData").getBoolean("DidUserClickYes", false));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=jalvafen.midha.flashlight", market.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsStandAtTheTopAndRefreshWhileResumed()
	{
		acceptEula();
		launch();
		assertNull("an accepted EULA is not shown again", latestDialog());
		assertSame(activity.mainLayout, activity.adView.getParent());
		// Being the last child puts the ad view over the other children in drawing order.
		assertSame(activity.adView, activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1));
		assertEquals(0, activity.adView.getTop());
		// On the default test screen the 320 by 50 banner size is chosen; LaunchRulesTest checks
		// the larger sizes.
		assertEquals(320, activity.adView.getWidth());
		assertEquals(50, activity.adView.getHeight());
		assertTrue(activity.mmHandler.hasMessages(RefreshHandler.MSG_REFRESH_AD));

		controller.pause();
		assertFalse(activity.mmHandler.hasMessages(RefreshHandler.MSG_REFRESH_AD));

		// Resuming again must restart the refresh messages without adding a second ad view to the
		// layout.
		controller.resume();
		int iAdViews = 0;
		for (int i = 0; i < activity.mainLayout.getChildCount(); i++)
			if (activity.mainLayout.getChildAt(i) instanceof MMAdView)
				iAdViews++;
		assertEquals("a resume adds no second ad view", 1, iAdViews);
		assertTrue(activity.mmHandler.hasMessages(RefreshHandler.MSG_REFRESH_AD));
	}

	@Test
	public void backKeyGoesToVisibleSettingsDialogFirst()
	{
		acceptEula();
		launch();
		CustomDialog categories = openSettingsCategories();
		// Any state other than HIDDEN counts as open here.
		assertNotSame(CustomDialog.State.HIDDEN, categories.mState);

		// The first back only hides the open settings dialog; the second, with nothing shown,
		// finishes the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertSame(CustomDialog.State.HIDDEN, categories.mState);
		assertFalse(activity.isFinishing());

		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}
}
