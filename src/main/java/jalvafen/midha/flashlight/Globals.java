/*
 * Holds process-wide static state for the app: layout constants, debug switches, flags recording
 * which light-control workaround is active, preference names, analytics event strings and the
 * shutdown timeout. Any class can read and write these fields directly; only the terminate flag is
 * guarded, by a ReentrantLock used in getIsTimeToTerminate and setIsTimeToTerminate. The
 * preference helpers wrap Activity.getSharedPreferences, where the key name picks a private
 * preferences file and the value name picks the entry in it; every helper catches exceptions, logs
 * them and falls back to a default instead of throwing.
 */
package jalvafen.midha.flashlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public class Globals
{

	/**
	 * Each Min/Preferred pair bounds a text size; the preferred values match the starting values
	 * of fControlTextSize and fDialogTitleTextSize below.
	 */
	public static final float fMinAllowedControlTextSize = 8;
	public static final float fPreferredControlTextSize = 40;
	public static final float fMinAllowedDialogTitleTextSize = 8;
	public static final float fPreferredDialogTitleTextSize = 50;
	/**
	 * Margin sets for generated controls, title bar text and title bar icon, one value per side.
	 */
	public static final int iControlLeftMargins = 20;
	public static final int iControlRightMargins = 0;
	public static final int iControlTopMargins = 0;
	public static final int iControlBottomMargins = 10;
	public static final int iTitlebarTextLeftMargins = 15;
	public static final int iTitlebarTextRightMargins = 0;
	public static final int iTitlebarTextTopMargins = 0;
	public static final int iTitlebarTextBottomMargin = 5;
	public static final int iTitlebarIconMarginLeft = 5;
	public static final int iTitlebarIconMarginsRight = 0;
	public static final int iTitlebarIconMarginsTop = 0;
	public static final int iTitlebarIconMarginsBottom = 10;

	private static final String TAG = "Globals";
	/**
	 * GeoLocationUI checks this flag and, when true, writes a false acceptance before reading it,
	 * so the notice dialog appears on every launch.
	 */
	public static boolean DEBUGFORCESHOWEULA = false;//for testing: always show EULA.
	public static boolean DEBUGFORCESHOWRATINGREQUEST = false;//This is to force showing the rating request window, for testing purposes
	/**
	 * Starts at 1, the same value as codeFree; codeUltimate is 4, and being non-final, iPackage
	 * can be set to either.
	 */
	public static int iPackage = 1;//which brightest flashlight package this is
	public static final int codeFree = 1;
	public static final int codeUltimate = 4;


	/**
	 * Holds the main activity; as a static reference it is null until something assigns it.
	 */
	public static BrightestFlashlightMain mainApp;


	/**
	 * Public mutable flag, false at start; nothing in this class reads or writes it after
	 * initialization.
	 */
	public static boolean bLaunchAborted = false;


	/**
	 * These flags record which light-control method succeeded or which workaround is active; each
	 * starts false and is a plain public static that any class may set.
	 */
	public static boolean bSuccessfullyUsingTorchMode = false;
	public static boolean bSuccessfullyUsingSetFlashlightEnabled = false;
	public static boolean bUsingSamsungMomentDriverLED = false;//Known workaround
	public static boolean bUsingFlashModeOn = false;//Known workaround
	public static boolean bUsingPostOffAutofocusMode = false;//Known workaround
	public static boolean bUsingAFBlinkMode = false;//Known workaround
	public static boolean bUsingTorchNoPrevSurface = false;//Known workaround
	public static boolean bUsingTorchNoPrevResize = false;//Known workaround
	public static boolean bUsingAFLED = false;//Known workaround
	public static boolean bSamsungGravity = false;//Known workaround
	public static boolean bUsingSetTorchAfterStartPreview = false;//Known workaround adjustment
	public static boolean bCameraPreviewRunning = false;//Known workaround adjustment

	//Dynamic control generation
	public static float fControlTextSize = 40;
	/**
	 * Both current sizes start at the preferred values above and are non-final, so they can be
	 * adjusted without touching the preferred constants.
	 */
	public static float fDialogTitleTextSize = 50;//Dynamic sizing of dialog box title text size



	/**
	 * Fixed names for stored settings; being final, they stay the same across launches so stored
	 * entries keep matching.
	 */
	public static final String strCameraLEDValueName = "CameraLED_Enabled";
	public static final String strScreenValueName = "Screen_Enabled";
	public static final String strOtherLightsValueName = "OtherLights_Enabled";
	public static final String strMuteValueName = "Muted";
	public static final String strShutdownTimeoutValueName = "Shutdown_Timeout";

	public static final String strSettingsSoundKeyName = "Settings_Sound";
	public static final String strSettingsTimerKeyName = "Settings_Timer";
	public static final String strSettingsDisplayKeyName = "Settings_Display";
	/**
	 * Event name strings for analytics reporting; unlike the names above they are not final.
	 */
	public static String strFlurryIDCountDownAnimationPlayed = "Countdown Animation Played";
	public static String strFlurryID_TORCH_MODE_FAILED = "Torch mode failed to operate";
	public static String strFlurryID_setFlashlightEnabledFailed = "setFlashlightEnabled failed to operate";
	public static String strFlurryIDTimeSpentInSession = "Total Time Spent in Session Between Resume/Pause";
	public static String strFlurryIDShowingRateRequestDialogForFirstTime = "Showing the Rating Request Dialog for the First Time";
	public static String strFlurryIDShowingRateRequestDialogAfterPostpone = "Showing the Rating Request Dialog after the user has Postponed";
	public static String strFlurryIDUserClickedRateRequestYesButton = "User Clicked the Rating Request Yes Button";
	public static String strFlurryIDUserClickedRateRequestNoButton = "User Clicked the Rating Request No Button";
	public static String strFlurryIDUserClickedRateRequestNeverShowAgainButton = "User Clicked the Rating Request Never Show Again Button";
	public static String strFlurryIDIllegalID = "ILLEGAL ID";
	public static String strFlurryIDExceptionOnCreateFailed = "onCreate() Threw Exception";
	/**
	 * A flag placed among the event names; it starts false and is not final.
	 */
	public static boolean bOnCreateThrewException = false;
	public static String strFlurryIDExceptionOnStartFailed = "onStart() Threw Exception";
	public static String strFlurryIDExceptionOnResumeFailed = "onResume() Threw Exception";
	public static String strFlurryIDExceptionOnPauseFailed = "onPause() Threw Exception";
	public static String strFlurryIDExceptionExitIfScreenOffFailed = "exitIfScreenOff() Threw Exception";
	public static String strFlurryIDExceptionRunFailed = "run() Threw Exception";
	public static String strFlurryIDExceptionSetTimerFailed = "setTimer() Threw Exception";
	public static String strFlurryIDExceptionStopTimerFailed = "stopTimer() Threw Exception";
	public static String strFlurryIDExceptionGetSoftwareVersionFailed = "getSoftwareVersion() Threw Exception";
	public static String strFlurryIDExceptionSetMaxScreenBrightnessFailed = "setMaxScreenBrightness() Threw Exception";
	public static String strFlurryIDExceptionDisableScreenTimeoutFailed = "disableScreenTimeout() Threw Exception";
	public static String strFlurryIDExceptionEnableScreenTimeoutFailed = "enableScreenTimeout() Threw Exception";
	public static String strFlurryIDExceptionTurnOnCameraFlashLEDSpecialCaseFailed = "turnOnCameraFlashLED() Special Case Threw Exception";
	public static String strFlurryIDExceptionTurnOnCameraFlashLEDOpenCameraFailed = "turnOnCameraFlashLED() Open Camera Threw Exception";
	public static String strFlurryIDExceptionTurnOnCameraFlashLEDFailed = "turnOnCameraFlashLED() Threw Exception";
	public static String strFlurryIDExceptionTurnOnCameraFlashLEDReadFlashModeFailed = "turnOnCameraFlashLED() Read Flash Mode Threw Exception";
	public static String strFlurryIDExceptionEnableFlashlightFailed = "enableFlashlight() Threw Exception";
	public static String strFlurryIDExceptionTurnOnSamsungMomentCameraFlashLEDFailed = "turnOnSamsungMomentCameraFlashLED() Threw Exception";
	public static String strFlurryIDExceptionTurnOffSamsungMomentCameraFlashLEDFailed = "turnOffSamsungMomentCameraFlashLED() Threw Exception";
	public static String strFlurryIDExceptionTurnOffCameraFlashLEDFailed = "turnOffCameraFlashLED() Threw Exception";
	public static String strFlurryIDExceptionTurnOnNotificationLEDFailed = "turnOnNotificationLED() Threw Exception";
	public static String strFlurryIDExceptionTurnOffNotificationLEDFailed = "turnOffNotificationLED() Threw Exception";
	public static String strFlurryIDExceptionTurnOnSoftKeysBacklightFailed = "turnOnSoftKeysBacklight() Threw Exception";
	public static String strFlurryIDExceptionTurnOffSoftKeysBacklightFailed = "turnOffSoftKeysBacklight() Threw Exception";
	public static String strFlurryIDExceptionPlayStartupSoundFailed = "playStartupSound() Threw Exception";
	public static String strFlurryIDExceptionPlayShutdownSoundFailed = "playShutdownSound() Threw Exception";
	public static String strFlurryIDExceptionSetUpVideoWidgetFailed = "setUpVideoWidget() Threw Exception";
	public static String strFlurryIDExceptionPlayCountdownAnimationFailed = "playCountdownAnimation() Threw Exception";
	public static String strFlurryIDExceptionLaunchFadeInScreenFailed = "launchFadeInScreen() Threw Exception";
	public static String strFlurryIDExceptionOnTouchEventFailed = "onTouchEvent() Threw Exception";
	public static String strFlurryIDExceptionSetUpCameraPreviewFailed = "setUpCameraPreview() Threw Exception";
	public static String strFlurryIDExceptionStopCameraPreviewFailed = "stopCameraPreview() Threw Exception";
	public static String strFlurryIDExceptionSurfaceCreatedFailed = "surfaceCreated() Threw Exception";
	public static String strFlurryIDExceptionSurfaceChangedFailed = "surfaceChanged() Threw Exception";
	public static String strFlurryIDExceptionSurfaceDestroyedFailed = "surfaceDestroyed() Threw Exception";
	public static String strFlurryIDExceptionResumeMobclixAdsFailed = "resumeMobclixAds() Threw Exception";
	public static String strFlurryIDExceptionPauseMobclixAdsFailed = "pauseMobclixAds() Threw Exception";
	public static String strFlurryIDExceptionOnSuccessfulLoadFailed = "onSuccessfulLoad() Threw Exception";
	public static String strFlurryIDExceptionOnOpenAllocationLoadFailed = "onOpenAllocationLoad() Threw Exception";
	public static String strFlurryIDExceptionsetMotoXTAFLEDFailed = "setMotoXTAFLED() Threw Exception";

	/**
	 * Only a cache of the last value returned by getCurrentOSVersion.
	 */
	private static int mCurrentOSVersion = 0;



	//Values for user settable shutdown timeout
	public static long iAutoShutdownTimeout = 115000;
	/**
	 * Starts false; like iAutoShutdownTimeout above it is a plain static that other classes may
	 * change.
	 */
	public static boolean bTimerExtended = false;

	/**
	 * Guards bTimeToTerminate so a write on one thread is seen by a later read on another.
	 */
	private static ReentrantLock lockTimeToTerminate = new ReentrantLock();
	private static boolean bTimeToTerminate = false;

	/**
	 * Reads Build.VERSION.SDK_INT on each call and widens it to double, so an API level of 19
	 * comes back as 19.0.
	 */
	public static double getCurrentOSVersion()
	{
		mCurrentOSVersion = Build.VERSION.SDK_INT;
		return ( mCurrentOSVersion );

	}

	public static boolean getIsTimeToTerminate()
	{
		boolean bRet=false;
		try {lockTimeToTerminate.lock();
			// Copies the flag under the lock and returns the copy after releasing it.
			bRet=bTimeToTerminate;
		} finally  {lockTimeToTerminate.unlock();}
		return bRet;
	}
	public static void setIsTimeToTerminate( boolean b )
	{
		try {lockTimeToTerminate.lock();
			// The write happens under the same lock as the read in getIsTimeToTerminate.
			bTimeToTerminate=b;
		} finally  {lockTimeToTerminate.unlock();}
	}




	/**
	 * Suppress an Unread Field warning in class.
	 * @param var
	 */
	public static void suppressUnreadWarning( Object var )
	{
	}


	/**
	 * Write preference boolean
	 * @param activityMain The activity (NOTE: It CAN'T be a dialog context)
	 * @param strKeyName Key Name
	 * @param strValueName Value Name
	 * @param bValue Value
	 */
	public static void WritePreferenceBool( Activity activityMain, String strKeyName, String strValueName, boolean bValue )
	{
		try
		{
			// strKeyName is a file name here, not an entry key: each distinct strKeyName opens or
			// creates its own preferences file, and MODE_PRIVATE keeps it to this app.
			SharedPreferences preferences = activityMain.getSharedPreferences( strKeyName, Activity.MODE_PRIVATE );
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean( strValueName, bValue );
			// commit() writes synchronously on the calling thread; its boolean result is not
			// checked, and any exception is logged by the catch below and swallowed.
			editor.commit();
			// The log shows only the value written, not the file or entry name.
			Log.d( TAG, "Wrote Boolean = " + Boolean.valueOf( bValue ).toString() );
		}
		catch( Exception e )
		{
			Log.e( TAG, "WritePreferenceBool() Failed", e );
			e.printStackTrace();
		}
	}

	/**
	 * Write preference integer
	 * @param activityMain The activity (NOTE: It CAN'T be a dialog context)
	 * @param strKeyName Key Name
	 * @param strValueName Value Name
	 * @param iValue Value
	 */
	public static void WritePreferenceInt( Activity activityMain, String strKeyName, String strValueName, int iValue )
	{
		try
		{
			SharedPreferences preferences = activityMain.getSharedPreferences( strKeyName, Activity.MODE_PRIVATE );
			SharedPreferences.Editor editor = preferences.edit();
			// Same scheme as WritePreferenceBool, storing an int; a value name that already holds
			// a boolean is replaced.
			editor.putInt( strValueName, iValue );
			editor.commit();
			Log.d( TAG, "Wrote Integer = " + Integer.valueOf( iValue ).toString() );
		}
		catch( Exception e )
		{
			Log.e( TAG, "WritePreferenceInt() Failed", e );
			e.printStackTrace();
		}
	}

	/**
	 * Read preference boolean
	 * @param activityMain The activity (NOTE: It CAN'T be a dialog context)
	 * @param strKeyName Key Name
	 * @param strValueName Value Name
	 * @return The boolean value
	 */
	public static boolean ReadPreferenceBool( Activity activityMain, String strKeyName, String strValueName )
	{
		// Returns false both when the entry is missing and when reading fails, for example a
		// ClassCastException because the entry holds an int; callers cannot tell these apart from
		// a stored false.
		boolean bRet = false;
		try
		{
			SharedPreferences preferences = activityMain.getSharedPreferences( strKeyName, Activity.MODE_PRIVATE );
			bRet = preferences.getBoolean( strValueName, false );
			Log.d( TAG, "Read Boolean = " + Boolean.valueOf( bRet ).toString() );
		}
		catch( Exception e )
		{
			Log.e( TAG, "ReadPreferenceBool() Failed", e );
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Read preference boolean with default
	 * @param activityMain The activity (NOTE: It CAN'T be a dialog context)
	 * @param strKeyName Key Name
	 * @param strValueName Value Name
	 * @param bDefault the default return value
	 * @return The boolean value
	 */
	public static boolean ReadPreferenceBoolWithDefault( Activity activityMain, String strKeyName, String strValueName, boolean bDefault )
	{
		// bDefault is set before the try so it is also the result when getSharedPreferences or
		// getBoolean throws.
		boolean bRet = bDefault;
		try
		{
			SharedPreferences preferences = activityMain.getSharedPreferences( strKeyName, Activity.MODE_PRIVATE );
			// getBoolean returns bDefault when the entry is absent, so on a fresh file this method
			// with bDefault true returns true, while ReadPreferenceBool would return false.
			bRet = preferences.getBoolean( strValueName, bDefault );
			Log.d( TAG, "Read Boolean = " + Boolean.valueOf( bRet ).toString() );
		}
		catch( Exception e )
		{
			Log.e( TAG, "ReadPreferenceBool() Failed", e );
			e.printStackTrace();
		}
		return bRet;
	}


	/**
	 * Read Preference Integer
	 * @param activityMain
	 * @param strKeyName
	 * @param strValueName
	 * @return the Integer value
	 */
	public static int ReadPreferenceInt( Activity activityMain, String strKeyName, String strValueName )
	{
		// A missing entry, an entry of another type or any exception all yield 0.
		int iRet = 0;
		try
		{
			SharedPreferences preferences = activityMain.getSharedPreferences( strKeyName, Activity.MODE_PRIVATE );
			iRet = preferences.getInt( strValueName, 0 );
			// Logs the value read, which is 0 when the entry is missing; on an exception this line
			// is skipped.
			Log.d( TAG, "Read Integer = " + Integer.valueOf( iRet ).toString() );
		}
		catch( Exception e )
		{
			Log.e( TAG, "ReadPreferenceInt() Failed", e );
			e.printStackTrace();
		}
		return iRet;
	}


	/**
	 * Read preference Integer with default
	 * @param activityMain The activity (NOTE: It CAN'T be a dialog context)
	 * @param strKeyName Key Name
	 * @param strValueName Value Name
	 * @param iDefault the default return value
	 * @return The int value
	 */
	public static int ReadPreferenceIntWithDefault( Activity activityMain, String strKeyName, String strValueName, int iDefault )
	{
		// Example: with iDefault 5 and no stored entry, getInt returns 5; if the entry holds a
		// boolean, getInt throws, the catch logs it and 5 is still returned.
		int iRet = iDefault;
		try
		{
			SharedPreferences preferences = activityMain.getSharedPreferences( strKeyName, Activity.MODE_PRIVATE );
			iRet = preferences.getInt( strValueName, iDefault );
			Log.d( TAG, "Read Integer = " + Integer.valueOf( iRet ).toString() );
		}
		catch( Exception e )
		{
			Log.e( TAG, "ReadPreferenceInt() Failed", e );
			e.printStackTrace();
		}
		return iRet;
	}

}
