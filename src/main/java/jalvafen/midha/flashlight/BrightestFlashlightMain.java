/*
 * Runs a full-screen flashlight activity. On each resume it lights every source the preferences
 * allow: maximum window brightness with a wake lock, the camera LED, the notification LED and the
 * soft-key backlight. On pause it turns them off again. The camera LED goes through a chain of
 * attempts: a strategy picked from Build.MANUFACTURER and Build.MODEL, then the Camera flash-mode
 * API, then a hidden hardware service reached by reflection, with native calls for a few models.
 * Static Globals flags record which path was taken so turnOffCameraFlashLED can undo the same one.
 * A Handler-posted Runnable counts down the configured timeout and plays a countdown video whose
 * completion finishes the activity, unless a touch resets the timer first.
 */
package jalvafen.midha.flashlight;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.location.LocationValet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class BrightestFlashlightMain extends Activity {
	
	/**
	 * Opened by turnOnCameraFlashLED and released and set back to null by turnOffCameraFlashLED.
	 * Null means no camera is held, which is what lets the next turnOn reopen it.
	 */
	private Camera					mCamera					= null; 
	/**
	 * Found in the layout by setUpVideoWidget. It stays hidden except while the countdown video
	 * plays.
	 */
	private VideoView 				mVideoView				= null;
	/**
	 * One player shared by the startup and shutdown sounds. Each play releases the previous
	 * instance before creating a new one, so at most one is held.
	 */
	private MediaPlayer 			mMediaPlayer			= null;
	private PowerManager 			mPowerManager			= null;
	/**
	 * Held while the light is on. It is not reference counted, so a single release frees it
	 * however many times acquire ran.
	 */
	private PowerManager.WakeLock 	mWakeLock				= null;	 
	private String 					mStrPackageName;
	
	/**
	 * Started in onResume and stopped in onPause. Its listener passes locations to the ad request
	 * only after the EULA has been accepted.
	 */
	LocationValet 					locationValet 			= null;
	private static final String 	TAG 					= "BrightestFlashlightMain";
	/**
	 * Created once in setUpAndShowAds. It stays null until ads are set up, which is why the
	 * lifecycle methods check it before calling it.
	 */
	RefreshHandler 					mmHandler 				= null;
	MMAdView 						adView;
	
	/**
	 * The same ID is used by turnOnNotificationLED and turnOffNotificationLED, so cancel removes
	 * exactly the notification that notify posted.
	 */
	private static final int 		LED_NOTIFICATION_ID 	= 777;
	/**
	 * Ad sizes in density-independent pixels. setUpAndShowAds converts them to physical pixels for
	 * layout and picks the widest pair whose width fits the screen.
	 */
	private static final int		BANNER_AD_WIDTH			= 320;
	private static final int		BANNER_AD_HEIGHT		= 50;
	private static final int		MED_BANNER_WIDTH		= 480;
	private static final int		MED_BANNER_HEIGHT		= 60;
	private static final int		IAB_LEADERBOARD_WIDTH	= 728;
	private static final int		IAB_LEADERBOARD_HEIGHT	= 90;
	/**
	 * Window brightness saved by setMaxScreenBrightness and written back by
	 * restoreScreenBrightness.
	 */
	private float 					mfBrightness;
	private String					mStrAWK					= "AWK_PART_1";
	public RelativeLayout			mainLayout				= null;
    
	// Settings Dialogs
	public MainSettingsUI 			mMainSettingsUI					= null;
	private SettingsCategoriesUI 	mSettingsCategoriesDialog		= null;
	private SoundSettingsUI 		mSoundSettingsDialog 			= null;
	private TimerSettingsUI 		mTimerSettingsDialog 			= null;
	private DisplaySettingsUI 		mDisplaySettingsDialog 			= null;
 
	/**
	 * Soft-key brightness read before turnOnSoftKeysBacklight overrides it.
	 * turnOffSoftKeysBacklight writes it back.
	 */
	private float 					mfSoftKeysBrightness			= 0;
	private int 					miSystemMusicVolume				= 0;
	/**
	 * True only while this activity has muted STREAM_MUSIC itself, so restoreMuteState never
	 * unmutes a stream it did not mute.
	 */
	private boolean 				mbDidWeMuteAudioStream			= false;
	private boolean 				mbPreviewHolderInititalized		= false;
	
	/**
	 * Created on the thread that builds the activity, so the shutdown Runnable runs on the UI
	 * thread and may touch views directly.
	 */
	protected Handler 				mHandlerShutdownTimer 			= new Handler();
	/**
	 * The Runnable most recently built by setTimer. stopTimer and resetCountdownTimer remove it by
	 * reference, so it must be the instance that was posted.
	 */
	Runnable 						mRunnable 						= null;
    
    /**
     * Filled by enableFlashlight through reflection each time it runs. On a failed lookup
     * setFlashlightEnabled is set to null.
     */
    private Object 					svc								= null;
    private Method 					setFlashlightEnabled			= null;
    private Method 					getFlashlightEnabled			= null;
 
    // Camera LED Previewing 
 	private SurfaceView 			mPreview		= null;
 	private SurfaceHolder 			mPreviewHolder	= null;

 	// Load native LED driver library
 	static {
 		// Provides the native methods declared further down. If the library cannot be loaded,
 		// class initialization throws an UnsatisfiedLinkError before any activity method runs.
 		System.loadLibrary("ndkmoment");
 	}

	// Flurry Methods
	public void sendFlurryEvent(String eventID, Map<String, String> parameters)
	{
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// All of onCreate sits in one try. A failure part way through leaves whatever was already
    	// set up and raises Globals.bOnCreateThrewException, which onStart then reports.
    	try {
    	    super.onCreate(savedInstanceState);
   	    	    	    	
    		// The no-title feature and the full-screen flags must be set before setContentView,
    		// which is why they come first.
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    				             WindowManager.LayoutParams.FLAG_FULLSCREEN);  

    		// Build Application Identification Key (AWK)
    		mStrAWK = mStrAWK + "AWK_PART_2";
            
    		// Lock screen orientation
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
         	// Set global variable to this class
        	Globals.mainApp = this;
        	
     		mStrAWK = mStrAWK + "AWK_PART_3";
            
   		    // Create location valet for use by other SDKs
            locationValet = new LocationValet(this, this, new LocationValet.ILocationValetListener() {
                @Override
                public void onBetterLocationFound(Activity activity, final Location location) {
                    try {
                    	boolean bEulaAccepted = EulaUI.isEULAAlreadyAccepted(activity, 6);
                    	if (bEulaAccepted)
                    	{
	                        // Set Millennial Media user location
	                        MMRequest.setUserLocation(location);
	             		}
                    }
                    catch (Exception ex) {
                		Log.e(TAG, "onBetterLocationFound Failed", ex);
                		ex.printStackTrace();
                    }
                }
            });
            
     		mStrAWK = mStrAWK + "AWK_PART_4";

     		// DisplayEulaDialog returns whether the EULA was accepted earlier. The rating prompt
     		// is shown only in that case.
     		boolean bEulaAlreadyAccepted = EulaUI.DisplayEulaDialog(this, 6, locationValet);
            if (bEulaAlreadyAccepted)
				RatingRequestUI.DisplayRatingRequestDialog(this);
     		
     		// Import rendering from UI designer
     		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     		// Inflated with no parent so that the dialogs can attach their views to it before it
     		// becomes the content view.
     		mainLayout = (RelativeLayout)inflater.inflate(R.layout.main, null);

     		mStrAWK = mStrAWK + "AWK_PART_5";
     		
     		// Initialize Dialogs
     		mMainSettingsUI = new MainSettingsUI(this);
     		// Each settings dialog attaches to mainLayout in this order. In a RelativeLayout,
     		// children added later draw above earlier ones, and the bringToFront calls elsewhere
     		// rearrange that stacking.
     		mMainSettingsUI.attachToLayout(this, mainLayout);
     		
            mSettingsCategoriesDialog = new SettingsCategoriesUI(this);
     		mSettingsCategoriesDialog.attachToLayout(this, mainLayout);
            
     		mSoundSettingsDialog = new SoundSettingsUI(this);
     		mSoundSettingsDialog.attachToLayout(this, mainLayout);
            
     		mTimerSettingsDialog = new TimerSettingsUI(this);
     		mTimerSettingsDialog.attachToLayout(this, mainLayout);
            
     		mDisplaySettingsDialog = new DisplaySettingsUI(this);
     		mDisplaySettingsDialog.attachToLayout(this, mainLayout);

     		// Start service
            if (Globals.iPackage == 1) {
            	try {
            		MMSDK.initialize(this);
            	} catch(Exception ex) {
            		Log.e(TAG, "Millennial intantiation Failed", ex);
            		ex.printStackTrace();
            	}
            }
    	    
    		// Display layout
    		setContentView(mainLayout);
	    	
     		// Set up Video Widget
     		setUpVideoWidget();
     		
	    	// Read existing preferences
     		Globals.iAutoShutdownTimeout = Globals.ReadPreferenceIntWithDefault(this, Globals.strSettingsTimerKeyName, Globals.strShutdownTimeoutValueName, 115000);
	    									 
	    	// Reaching this log means every step above succeeded. setUpVideoWidget runs after
	    	// setContentView because findViewById searches the content view. The timeout read just
	    	// before defaults to 115000 ms, i.e. 115 seconds.
	    	Log.d(TAG, "onCreate'd");
		} catch(Exception ex) {
			Log.e(TAG, "onCreate() Failed", ex);
	    	ex.printStackTrace();
			Globals.bOnCreateThrewException = true;
		}
    }
    
	@Override
	public void onStart()
	{
		// Runs on every start. It reports the onCreate failure flag each time because nothing here
		// clears it.
		super.onStart();	
		
		try {
			if (Globals.bOnCreateThrewException)
				sendFlurryEvent(Globals.strFlurryIDExceptionOnCreateFailed, null);
		} catch (Exception ex) {
			Log.e(TAG, "onStart() Failed", ex);
			ex.printStackTrace();
			sendFlurryEvent(Globals.strFlurryIDExceptionOnStartFailed, null);
		}			
	}
    
	@Override
	public void onStop()
	{
		super.onStop();
   	}
	
	@Override
	public void onResume() {
   		// Resume order matters. Location starts first; then the keyguard check may abort; then the
   		// timer, sound, brightness and wake lock, fade-in, settings dialog and ads run; the LEDs
   		// come last so the preview surface is added after the dialogs.
   		try {
   			
			Log.d(TAG, "onResume Started");
			
	    	super.onResume();

	    	// Start acquiring location for use by other SDKs
    		if (locationValet != null)
            {
	            // startAquire returns false when acquisition could not start. That is only logged,
	            // and resume carries on.
	            boolean success = locationValet.startAquire(true);
	            if (!success) 
	            	Log.e(TAG, "Unable to start acquiring location, do you have the permissions declared?");
            }
    		
    		// Exit if screen is off
    		Globals.bLaunchAborted = exitIfScreenOff();
    		
    		// When exitIfScreenOff aborts the launch, nothing is lit. onPause checks the same flag
    		// and skips its teardown.
    		if (Globals.bLaunchAborted == false)
    		{
		    	// Start automatic shutdown timer
		    	setTimer();
				
		        // Play startup audio 
		    	playStartupSound();
				
		        // Check if screen light is enabled
		    	boolean bScreen = Globals.ReadPreferenceBoolWithDefault(this, Globals.strSettingsDisplayKeyName, Globals.strScreenValueName, true);
				// A full wake lock keeps the screen bright while the screen light is on. Otherwise
				// a dim lock still keeps it from turning off.
				if (bScreen == true)
				{
			    	// Set maximum brightness
					setMaxScreenBrightness();

					// Obtain full wake lock to keep screen from timing out
					acquireWakeLock(true);
				}
				else
					// Obtain dim wake lock
					acquireWakeLock(false);
						
		    	// Launch Fade-In Screen
		    	launchFadeInScreen();
				
		    	// The main settings dialog is shown on every resume. Its call to bring the ad to
		    	// front throws while adView is still null, and that exception is caught inside
		    	// showMainSettingsDialog.
		    	this.showMainSettingsDialog();
				
		        // Check if EULA has been accepted and load ads
		    	boolean bEulaAccepted = EulaUI.isEULAAlreadyAccepted(this, 6);
				// Ads are created only after the EULA is accepted. setUpAndShowAds returns early
				// on later resumes, so only the handler is resumed again.
				if (bEulaAccepted)
				{
			    	// Load Ads
					setUpAndShowAds();
	    	
					if (mmHandler != null)
				    	mmHandler.onResume();
				}

				// Check if Camera LED is enabled
				
				boolean bCameraLED = Globals.ReadPreferenceBoolWithDefault(this, Globals.strSettingsDisplayKeyName, Globals.strCameraLEDValueName, true);
				// Preference default is true, so the camera LED is used unless the user turned it
				// off.
				if (bCameraLED == true)
				{
			    	// Launch camera LED, ensure main dialog is still in front
						turnOnCameraFlashLED();
						// The LED path may add a preview SurfaceView to mainLayout above earlier
						// children. The settings dialog and ad are then raised back above it.
						setZOrderMainUISettingsInFront();
				}

				// Check if other lights are enabled
				boolean bOtherLights = Globals.ReadPreferenceBoolWithDefault(this, Globals.strSettingsDisplayKeyName, Globals.strOtherLightsValueName, true);
				// The notification LED and the soft-key backlight share the one "other lights"
				// preference.
				if (bOtherLights == true)
				{
			    	// Launch notification LED
					turnOnNotificationLED();
			    	
		            // Launch backlit soft buttons (Home, Menu, Back, Search)
		        	turnOnSoftKeysBacklight();
		        }
		        
		    	// Cleared last so the shutdown Runnable and the video completion handler treat the
		    	// session as live. stopTimer, onDestroy and the Runnable itself set it back to
		    	// true.
		    	Globals.setIsTimeToTerminate(false);
    		}

        	Log.d(TAG, "onResume Complete");					        	
        }
		catch (Exception ex) {
            Log.e(TAG, "onResume() Failed", ex);
            ex.printStackTrace();
        	sendFlurryEvent(Globals.strFlurryIDExceptionOnResumeFailed, null);
        }            
    }

   	@Override 
	public void onPause() {
		try {
	        Log.d(TAG, "onPause");
			
			// The ad handler and location updates are paused before super.onPause. The light
			// teardown below runs only if the matching resume actually lit things.
			if (mmHandler != null)
				mmHandler.onPause();

    		if (locationValet != null)
    			locationValet.stopAquire();
    		
	        super.onPause();
	        
    		if (Globals.bLaunchAborted == false)
    		{
				// Cancel timer(s).
		    	stopTimer();
							
				// Hide video widget	
				mVideoView.setVisibility(View.GONE);
				// Hides and stops any countdown video in progress so it does not keep playing
				// while paused.
				mVideoView.stopPlayback();
				
			    // Hides the child dialogs and re-shows the main settings dialog, so the next
			    // resume starts from the top level.
			    hideAllChildSettingDialogs();
			    
			    // Shutdown Sound
		        playShutdownSound();
		        
		        // Release wake lock
		        releaseWakeLock();
		        
		        // Disable camera flash LED
		        turnOffCameraFlashLED();

		        // Disable notification LED
				turnOffNotificationLED();
		        
		        // Restore muted audio stream
				restoreMuteState();
    		}
    		
		} catch (Exception ex) {
	  	    Log.e(TAG, "onPause() Failed", ex);
	  	    ex.printStackTrace();
	   	    sendFlurryEvent(Globals.strFlurryIDExceptionOnPauseFailed, null);
 		}
	}
 
	@Override 
	public void onDestroy() {
		// Marks termination so a pending Runnable or video completion handler that still runs
		// takes its shutdown branch.
		super.onDestroy();
		Globals.setIsTimeToTerminate(true);
	}
    
	/**
	 * Converts a width in dp to pixels and compares it with the screen width. For example, at
	 * density 1.5 a 728 dp request needs 1092 px and fails on an 800 px screen, while 480 dp needs
	 * 720 px and fits.
	 */
	protected boolean canFit(int w) {
	    int d = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, getResources().getDisplayMetrics());
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    return metrics.widthPixels >= d;
	}

	// Abort launch if the keyguard is showing
	private boolean exitIfScreenOff() {
		KeyguardManager myKM;
	    boolean lockFlag = false;
	    
		// Despite the method's name, the decision rests only on the keyguard, and the result of
		// isScreenOn is discarded. When the lock screen restricts input, the activity finishes and
		// true is returned. Any exception yields false, so the launch goes ahead.
		try {
	    	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		    pm.isScreenOn();
		    
		    myKM = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		    lockFlag = myKM.inKeyguardRestrictedInputMode();
		    if (lockFlag == true) {
		        Log.w(TAG, "exitIfScreenOff() Launch Aborted.  Exiting.");
		        finish();
		    }
		   } catch (Exception ex) {
	  	      	Log.e(TAG, "exitIfScreenOff() Failed", ex);
	  	      	ex.printStackTrace();
	   	       	sendFlurryEvent(Globals.strFlurryIDExceptionExitIfScreenOffFailed, null);
	   	       	lockFlag = false;
    	}

		return lockFlag;
	}

    // Timer to shutdown app after the configured timeout
	protected void setTimer() {
		// Clears the extension flag, builds a fresh Runnable and posts it after
		// Globals.iAutoShutdownTimeout milliseconds. A timeout of -1 means no timer is posted at
		// all.
		try {    
	
			Globals.bTimerExtended = false;

			mRunnable = new Runnable() {
	            
				public void run() {
	            
					try {
						// Runs when the timeout elapses. If the timer was marked extended and the
						// app is not terminating, it clears the flag and reposts itself for
						// another full timeout. Otherwise it marks termination and starts the
						// countdown video, whose completion handler finishes the activity.
						if (Globals.getIsTimeToTerminate()==false && Globals.bTimerExtended==true)
						{
							Globals.bTimerExtended = false;
							if (Globals.iAutoShutdownTimeout != -1) {
								mHandlerShutdownTimer.postDelayed(this, Globals.iAutoShutdownTimeout);
				   				Log.d(TAG, "Launched extended timer");
							}
						}
						else {
				            Globals.setIsTimeToTerminate(true);
				            playCountdownAnimation();
						}
					} catch (Exception ex) {
			  	      	Log.e(TAG, "run() Runnable Timer ObjectFailed", ex);
			  	        ex.printStackTrace();
			   	       	sendFlurryEvent(Globals.strFlurryIDExceptionRunFailed, null);
		    }
	        }
			};

			if (Globals.iAutoShutdownTimeout != -1) {
   				 mHandlerShutdownTimer.postDelayed(mRunnable, Globals.iAutoShutdownTimeout);
   				 Log.d(TAG, "Launched first timer");
			}
		} catch (Exception ex) {
  	      	Log.e(TAG, "setTimer() Failed", ex);
  	        ex.printStackTrace();
   	       	sendFlurryEvent(Globals.strFlurryIDExceptionSetTimerFailed, null);
        }
	}

	private void stopTimer() {
		// Sets the terminate flag, clears the extension and removes the pending Runnable, so
		// nothing reposts after pause.
		try {
	  		 Globals.setIsTimeToTerminate(true);
			 Globals.bTimerExtended = false;
	  		 mHandlerShutdownTimer.removeCallbacks(mRunnable);
		} catch (Exception ex) {
    		ex.printStackTrace();
     		Log.e(TAG, "stopTimer threw exception");
     		sendFlurryEvent(Globals.strFlurryIDExceptionStopTimerFailed, null);
    	}
	}
	
	
    // Retrieve the version value from the Manifest
    private int getSoftwareVersion() {
    	// Returns the manifest versionCode, or 0 if the package lookup throws.
    	int iVersion = 0;
    	
   		try {
   			PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    		iVersion = packageinfo.versionCode; 
    	} 
    	catch (Exception ex) {
      		Log.e(TAG, "Package name not found", ex);
       		ex.printStackTrace();
       		sendFlurryEvent(Globals.strFlurryIDExceptionGetSoftwareVersionFailed, null);
    	}
    	
    	return iVersion;
    }
    
	public void setMaxScreenBrightness() {
		try {          
	        // Hold brightness value of system brightness
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        // Saves the window's current override before replacing it. restoreScreenBrightness
	        // writes back exactly what was there, which may be the "no override" value that
	        // follows the system setting.
	        mfBrightness = lp.screenBrightness;
	        
	        // Override brightness value for window, 1=brightest
	        lp.screenBrightness = 1;
	        // Changes to the LayoutParams take effect only when they are passed back through
	        // setAttributes.
	        getWindow().setAttributes(lp);
		} catch (Exception ex) {
      		Log.e(TAG, "Setting screen brightness failed", ex);
       		ex.printStackTrace();
       		sendFlurryEvent(Globals.strFlurryIDExceptionSetMaxScreenBrightnessFailed,null);
    	}			
	}
	
	public void restoreScreenBrightness() {
		try {
	    	// Restore brightness value for window
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        // Writes back the value saved by setMaxScreenBrightness, so that method must have run
	        // first for the original brightness to return.
	        lp.screenBrightness = mfBrightness;
	        getWindow().setAttributes(lp);
		} catch (Exception ex) {
      		Log.e(TAG, "restoreScreenBrightness() failed", ex);
      		ex.printStackTrace();
    	}	    	
    }
    
    public void acquireWakeLock(boolean bForceBrightScreen) {
        try {
        	// Releases any earlier lock first, so switching between full and dim never leaves two
        	// locks held.
        	releaseWakeLock();
	    	mStrPackageName = getPackageName();
	        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        
	        if (bForceBrightScreen)
	        {
		        // The full lock keeps screen and keyboard bright. ACQUIRE_CAUSES_WAKEUP turns the
		        // screen on at acquire, and ON_AFTER_RELEASE keeps it on briefly after release.
		        // The package name serves as the lock's tag.
		        mWakeLock = mPowerManager.newWakeLock
		                                  (PowerManager.FULL_WAKE_LOCK |
		                                   PowerManager.ACQUIRE_CAUSES_WAKEUP |
		                                   PowerManager.ON_AFTER_RELEASE,
		                                   mStrPackageName);
		        Log.d(TAG, "Acquired full wake lock");				
	        }
	        else
	        {
		        // Same flags as above, but with a dim screen lock for when the screen light
		        // preference is off.
		        mWakeLock = mPowerManager.newWakeLock
		                                  (PowerManager.SCREEN_DIM_WAKE_LOCK |
		    		                       PowerManager.ACQUIRE_CAUSES_WAKEUP |
		    		                       PowerManager.ON_AFTER_RELEASE,
		                                   mStrPackageName);
		        Log.d(TAG, "Acquired partial wake lock");				

	        }
	        
	        // Without reference counting, the single release in releaseWakeLock frees the lock
	        // even if acquire ran more than once.
	        mWakeLock.setReferenceCounted(false);
	        mWakeLock.acquire();
       		Log.d(TAG, "Acquired full wake lock");
       	}
        catch (Exception ex) {
   	      	Log.e(TAG, "Failed acquire wake lock", ex);
   	      	ex.printStackTrace();
    	   	sendFlurryEvent(Globals.strFlurryIDExceptionDisableScreenTimeoutFailed, null);
    	}			    	
    }
    
    public void releaseWakeLock() {
    	try {
	    	// Does nothing when no lock is held. Setting the field to null makes repeated calls
	    	// harmless.
	    	if (mWakeLock != null)
	    	{   
	            mWakeLock.release();
	            mWakeLock = null;  
			    Log.d(TAG, "Released wake lock");				
	    	}
	   	}
        catch (Exception ex) {
   	      	Log.e(TAG, "releaseWakeLock() Failed", ex);
   	      	ex.printStackTrace();
    	   	sendFlurryEvent(Globals.strFlurryIDExceptionEnableScreenTimeoutFailed, null);
    	}
    }

	/**
	 * Native entry points from the library loaded in the static block. Their returned strings are
	 * only handed to Globals.suppressUnreadWarning.
	 */
	private native String openCameraSamsungMoment();
	private native void closeCameraSamsungMoment();
	private native String setFlashSamsungMoment(int iFlashMode, int iBrightness);
	private native String setFlashLGAlly(int iFlashMode);
	private native String setMotoXTAFLED(int iFlashMode, int iBrightness);

	public void turnOnCameraFlashLED() {
		try {
	    	// Every mode flag is reset before detection, so flags from an earlier run on this
	    	// process cannot pick a strategy.
	    	Globals.bSuccessfullyUsingTorchMode = false;
	    	Globals.bSuccessfullyUsingSetFlashlightEnabled = false;
	    	Globals.bUsingSamsungMomentDriverLED =false;
	    	Globals.bUsingFlashModeOn = false;
	    	Globals.bUsingPostOffAutofocusMode = false;
	    	Globals.bUsingAFBlinkMode = false;
	    	Globals.bUsingTorchNoPrevSurface = false;
	    	Globals.bUsingTorchNoPrevResize = false;
	    	Globals.bUsingAFLED = false;
	    	Globals.bSamsungGravity = false;
	    	Globals.bUsingSetTorchAfterStartPreview = false;
	    	
	    	String strManufacturer = Build.MANUFACTURER;
	    	String strModel = Build.MODEL;
	    	// Matching is case-insensitive on manufacturer and model. The first model group uses
	    	// the native driver and returns at once, skipping the Camera API; that is why
	    	// turnOffCameraFlashLED checks bUsingSamsungMomentDriverLED before anything else.
	    	if (strManufacturer.equalsIgnoreCase("Samsung"))  
	    	{
	    		if ((strModel.equalsIgnoreCase("SPH-M900")) || (strModel.equalsIgnoreCase("SGH-T939")) || (strModel.equalsIgnoreCase("SCH-R880")) || (strModel.equalsIgnoreCase("SPH-M920"))) {
		    		Globals.bUsingSamsungMomentDriverLED = true;
	 				turnOnSamsungMomentCameraFlashLED();
		    		return;
		    	}
		    	else if (strModel.equalsIgnoreCase("GT-S5830") || strModel.equalsIgnoreCase("GT-P1000") ||
		    			 strModel.equalsIgnoreCase("SGH-I987") || strModel.equalsIgnoreCase("SCH-I800") ||
		    			 strModel.equalsIgnoreCase("SHW-M180L") || strModel.equalsIgnoreCase("SHW-M180K") || strModel.equalsIgnoreCase("SHW-M180S") || 
		    			 strModel.equalsIgnoreCase("SMT-i9100") || strModel.equalsIgnoreCase("GT-P1000R") || strModel.equalsIgnoreCase("GT-P1000T") ||
		    			 strModel.equalsIgnoreCase("GT-P1000M") || strModel.equalsIgnoreCase("GT-P1000N") || strModel.equalsIgnoreCase("GT-P1000L") || 
		    			 strModel.equalsIgnoreCase("SC-01C") || strModel.equalsIgnoreCase("SGH-T849") || strModel.equalsIgnoreCase("SPH-P100"))
	    			Globals.bUsingPostOffAutofocusMode = true;
	    		else if (strModel.equalsIgnoreCase("SGH-T589"))
	    			Globals.bSamsungGravity = true;
	    	}
	    	
	    	if (strManufacturer.equalsIgnoreCase("motorola"))
	    	{
	    		// These models get the native AF LED call and also continue to the Camera API path
	    		// below. bUsingAFLED is set only if the native call did not throw, so the native
	    		// off call in turnOffCameraFlashLED runs only after a successful on.
	    		if (strModel.equalsIgnoreCase("Milestone XT720") || strModel.equalsIgnoreCase("XT720") || strModel.equalsIgnoreCase("Motorola XT720 ") || strModel.equalsIgnoreCase("XT701"))
	    		{
					try {
			    		String strRet2 = setMotoXTAFLED(1, 454);
			    		Globals.suppressUnreadWarning(strRet2);
			    		Globals.bUsingAFLED = true;
					} catch (Exception ex) {
						Log.e(TAG, "setMotoXTAFLED() failed", ex);
						ex.printStackTrace();
			    		sendFlurryEvent(Globals.strFlurryIDExceptionsetMotoXTAFLEDFailed, null);
					}
	    		}
	    	}
	    	
	    	if (strManufacturer.equalsIgnoreCase("LGE"))
	    	{
	    		// These models use flash mode ON instead of torch. The read-back check later
	    		// accepts ON as success, and the reflection fallback is skipped for them.
	    		if (strModel.equalsIgnoreCase("Ally") || strModel.equalsIgnoreCase("US740") || strModel.equalsIgnoreCase("AS740") || strModel.equalsIgnoreCase("VS740") || strModel.equalsIgnoreCase("VS910 4G")) {
	    			Globals.bUsingFlashModeOn = true;
	    		}
	    		else if (strModel.equalsIgnoreCase("LG-P970") || strModel.equalsIgnoreCase("LG-P970h") || strModel.equalsIgnoreCase("LG-P970g")) { 
	    			Globals.bUsingTorchNoPrevResize = true;
	    		}
	    	}

	    	if (strManufacturer.equalsIgnoreCase("CASIO")) { 
	    		Globals.bUsingFlashModeOn = true;
	    	}

	    	if (strManufacturer.equalsIgnoreCase("KYOCERA") && strModel.equalsIgnoreCase("M9300"))
	    		Globals.bUsingAFBlinkMode = true; 	
	    	
	    	// One manufacturer has two groups. Some models start torch without a preview surface;
	    	// another sets torch only after the preview has started.
	    	if (strManufacturer.equalsIgnoreCase("HTC")) {
	    		if (strModel.equalsIgnoreCase("T-Mobile G2") || strModel.equalsIgnoreCase("Desire HD")) { 
	    			Globals.bUsingTorchNoPrevSurface = true;
	    		}
	    		else if (strModel.equalsIgnoreCase("HTC One X+")) {
	    			Globals.bUsingSetTorchAfterStartPreview = true;
	    		}
	    	}
		} catch (Exception ex) {
    		Log.e(TAG, "turnOnCameraFlashLED - Special Case Device Handling Failed", ex);
          	ex.printStackTrace();
           	sendFlurryEvent(Globals.strFlurryIDExceptionTurnOnCameraFlashLEDSpecialCaseFailed, null);
 		}

		try {
	   	    // Reuses a camera that is already open. If Camera.open throws, mCamera stays null, the
	   	    // block below is skipped, and the read-back phase falls through to the reflection
	   	    // fallback.
	   	    if (mCamera == null)
	   	    	mCamera = Camera.open();
		} catch (Exception ex) {
	  	    Log.e(TAG, "turnOnCameraFlashLED - Open Camera Failed", ex);
	  	    ex.printStackTrace();
	   	    sendFlurryEvent(Globals.strFlurryIDExceptionTurnOnCameraFlashLEDOpenCameraFailed, null);
		}  	
	    
		try {
	   	    if (mCamera != null)
	   	    {
	   	    	Camera.Parameters params = mCamera.getParameters();
	   	    	if (params != null)
	   	    	{
	   	    		String strFlashMode = params.getFlashMode();
	   	    		// getFlashMode returns null when the camera offers no flash setting. In that
	   	    		// case every strategy below is skipped.
	   	    		if (strFlashMode != null)
	   	    		{
	   	    			// Flags are tested in this fixed order, so if more than one were set, the
	   	    			// first match wins. The final else, plain torch, serves every unlisted
	   	    			// model.
	   	    			if (Globals.bUsingFlashModeOn == true)
	   	    			{
	   	    				// setFlashModeOn writes ON through a fresh parameter set. After
	   	    				// autofocus starts, ON is written again through the params object
	   	    				// fetched above.
	   	    				setFlashModeOn();
	   	       				mCamera.autoFocus(mAutofocusCallback);
	   	    				params.setFlashMode(Parameters.FLASH_MODE_ON);
							mCamera.setParameters(params);
	   	    			}
	   	    			else if (Globals.bUsingPostOffAutofocusMode == true)
	   	    			{
							// Stops the preview, switches to ON, rebuilds the preview surface,
							// restarts the preview and runs autofocus, then switches back to OFF.
							// The five sleeps add up to 25+25+25+25+100 = 200 ms, and they block
							// the calling thread.
							mCamera.stopPreview();
	   	    				Thread.sleep(25);
	   	    				setFlashModeOn();
							Thread.sleep(25);
	   	    				setUpCameraPreview();
							Thread.sleep(25);
							mCamera.startPreview();
							Thread.sleep(25);
							mCamera.autoFocus(mAutofocusCallback);
							Thread.sleep(100);
							setFlashModeOff();
	   	    			}
	   	    			else if (Globals.bUsingAFBlinkMode == true)
	   	    			{
	   	    				// Starts the autofocus loop. mAutofocusCallback re-arms autofocus for
	   	    				// as long as bUsingAFBlinkMode stays true.
	   	    				setFlashModeOn();
	   	       				mCamera.autoFocus(mAutofocusCallback);
	   	    			}
	   	    			else if (Globals.bUsingTorchNoPrevSurface == true)
	   	    			{
	   	    				// Torch plus a preview started with no surface. The read-back check
	   	    				// excludes this flag, so no preview SurfaceView is added for these
	   	    				// models.
	   	    				setFlashModeTorch();
	   	    				mCamera.startPreview();
	   	    			}
	   	    			else if (Globals.bUsingTorchNoPrevResize == true)
	   	    			{
	   	    				// Plain torch. The same flag makes surfaceChanged skip resizing the
	   	    				// preview.
	   	    				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
	   	    				mCamera.setParameters(params);
	   	    			}
	   	    			else if (Globals.bSamsungGravity == true)
	   	    			{
							// Torch is set on the params object but only applied after autofocus
							// has been started, and the preview starts last.
							params.setFlashMode(Parameters.FLASH_MODE_TORCH);
	   	    				mCamera.autoFocus(mAutofocusCallback);
	   	    				mCamera.setParameters(params);
							mCamera.startPreview();
	   	    			}
	   	    			else if (Globals.bUsingSetTorchAfterStartPreview == true)
	   	    			{
							// For this model the preview must already be running when torch is
							// written.
							mCamera.startPreview();
	   	    				setFlashModeTorch();
	   	    			}
	   	    			else
	   	    			{
	   	    		        params.setFlashMode(Parameters.FLASH_MODE_TORCH);
							mCamera.setParameters(params);
	   	    			}
	   	    		}
	   	    	}
	   	    }
		} catch (Exception ex) {
	  	    Log.e(TAG, "turnOnCameraFlashLED() Failed", ex);
	  	    ex.printStackTrace();
	   	    sendFlurryEvent(Globals.strFlurryIDExceptionTurnOnCameraFlashLEDFailed, null);
		} 

		// Check if torch mode is active
		try {
	    	// Reads the flash mode back to confirm the driver kept it. TORCH or ON counts as
	    	// success, except for the no-surface strategy; success adds the preview surface, whose
	    	// callbacks then start the preview.
	    	if (mCamera != null)
	    	{
	    		// Read current flash mode properties
		    	Camera.Parameters params = mCamera.getParameters();	    	

				String strFlashMode = params.getFlashMode();
				if (strFlashMode != null)
				{
		    					    		
		    		// Check if torch mode has been successfully used
		    		if (strFlashMode != null && Globals.bUsingTorchNoPrevSurface == false && (strFlashMode.contentEquals(Parameters.FLASH_MODE_TORCH) || (strFlashMode.contentEquals(Parameters.FLASH_MODE_ON))))
		    		{
		    			Globals.bSuccessfullyUsingTorchMode = true;
						Log.d(TAG, "Successfully using camera LED torch mode");
		    			
						// Display camera LED preview
			    		setUpCameraPreview();
						
		    		}
		    	}
	    	}
				    	
	    	// Falls back to the hidden hardware service when the Camera API did not confirm torch,
	    	// unless the model was meant to use flash mode ON.
	    	if (Globals.bSuccessfullyUsingTorchMode == false && Globals.bUsingFlashModeOn == false)
	            {
	            	sendFlurryEvent(Globals.strFlurryID_TORCH_MODE_FAILED,null);
	            	Log.d(TAG,"Can't use camera LED torch mode, attempting setFlashlightEnabled()");	
                    enableFlashlight(true);
                }
		} catch (Exception ex) {
  	      	Log.e(TAG, "turnOnCameraFlashLED - Read Flash Mode Failed", ex);
  	       	ex.printStackTrace();
   	       	sendFlurryEvent(Globals.strFlurryIDExceptionTurnOnCameraFlashLEDReadFlashModeFailed, null);
		}
		
	}
    
    // Toggles the camera LED through the hidden hardware service via reflection
    private void enableFlashlight(boolean enabled) {
    	// Looks up the hardware service via the hidden ServiceManager and IHardwareService stub by
    	// reflection, invokes setFlashlightEnabled, then reads the state back. Each stage has its
    	// own catch, so a failure in one stage is logged and the next still runs.
    	try {
            try{
               Class<?> sm = Class.forName("android.os.ServiceManager"); 
               Object hwBinder = sm.getMethod("getService", String.class).invoke(null, "hardware");
            	   
               Class<?> hwsstub = Class.forName("android.os.IHardwareService$Stub");
               Method  asInterface = hwsstub.getMethod("asInterface", IBinder.class);
               svc = asInterface.invoke(null, (IBinder)hwBinder);  
               
               Class proxy = svc.getClass();
               setFlashlightEnabled = proxy.getMethod("setFlashlightEnabled", new Class[]{boolean.class});
               getFlashlightEnabled = proxy.getMethod("getFlashlightEnabled", new Class[]{});
            }
            catch(Exception eAcquire)
            {
            	// On a failed lookup the setter is set to null. The invoke below then throws, and
            	// that exception is caught and logged by its own catch.
            	setFlashlightEnabled = null;
            	Log.e(TAG,"Failed to acquire setFlashlightEnabled() via reflection",eAcquire);
                eAcquire.printStackTrace();
             }
            
            try{
               setFlashlightEnabled.invoke(svc, enabled);
            }
            catch(Exception eSet){
               Log.e(TAG, "Invoke of setFlashlightEnabled() failed",eSet);
               eSet.printStackTrace();
            }
            
            try{
                Object oRet = getFlashlightEnabled.invoke(svc,  new Object[]{});
                // Unboxes the reflected Boolean. Only a true read-back sets
                // bSuccessfullyUsingSetFlashlightEnabled, which turnOffCameraFlashLED checks
                // before calling this method with false.
                boolean bRet = (Boolean)oRet;
                if (bRet == true)
                {
                	Globals.bSuccessfullyUsingSetFlashlightEnabled = true;
                    Log.d(TAG,"Successfully turned on camera LED with setFlashlightEnabled()");
                }
                else
                {
                	sendFlurryEvent(Globals.strFlurryID_setFlashlightEnabledFailed,null);
                    Log.w(TAG,"Failed to turn on camera LED with setFlashlightEnabled()");
                }
            }
            catch(Exception eGet){
               Log.e(TAG, "Invoke of getFlashlightEnabled() failed",eGet);
               eGet.printStackTrace();
            }
		} catch (Exception ex) {
   	      		Log.e(TAG, "enableFlashlight() failed", ex);
   	      		ex.printStackTrace();
    	   	  	sendFlurryEvent(Globals.strFlurryIDExceptionEnableFlashlightFailed, null);
    	
    	}
    }
  
   
    private void turnOnSamsungMomentCameraFlashLED() {
		try {
    		// Opens a regular Camera, starts its preview and releases it again before the native
    		// driver takes over. mCamera is never set on this path.
    		Camera camera = Camera.open();
    		camera.startPreview();		
    		camera.release();
    		// Open camera through native driver
    		String strOpen = openCameraSamsungMoment();
    		Globals.suppressUnreadWarning(strOpen);
			
    		// Turn flash on through native driver
    		String strRet = setFlashSamsungMoment(1, 454);
    		Globals.suppressUnreadWarning(strRet);
   	      } catch (Exception ex) {
         		Log.e(TAG, "turnOnSamsungMomentCameraFlashLED() failed", ex);
         		ex.printStackTrace();
          		sendFlurryEvent(Globals.strFlurryIDExceptionTurnOnSamsungMomentCameraFlashLEDFailed, null);
       	      }
    }
	
	private void turnOffSamsungMomentCameraFlashLED() {
		try {
    		// Set flash mode to off
    		String strRet = setFlashSamsungMoment(0, 454);
    		Globals.suppressUnreadWarning(strRet);

    		// Close camera through native driver
    		closeCameraSamsungMoment();

    	} catch (Exception ex) {
    		Log.e(TAG, "turnOffSamsungMomentCameraFlashLED() failed", ex);
    		ex.printStackTrace();
     		sendFlurryEvent(Globals.strFlurryIDExceptionTurnOffSamsungMomentCameraFlashLEDFailed, null);
    	}
	}

	public void turnOffCameraFlashLED() {
		try {
			// Undoes whichever path turnOnCameraFlashLED took. The native-driver path returns at
			// once because it never opened mCamera.
			if (Globals.bUsingSamsungMomentDriverLED == true)	
			{
				turnOffSamsungMomentCameraFlashLED();
				return;
			}
			
			if (Globals.bUsingAFLED == true)
			{
				try {
		    		String strRet2 = setMotoXTAFLED(0, 454);
		    		Globals.suppressUnreadWarning(strRet2);
				} catch (Exception ex) {
					Log.e(TAG, "setMotoXTAFLED() failed", ex);
					ex.printStackTrace();
			    	sendFlurryEvent(Globals.strFlurryIDExceptionsetMotoXTAFLEDFailed, null);
				}
			}
			
			// The blink flag is cleared before cancelAutoFocus so that mAutofocusCallback, if it
			// fires, does not re-arm autofocus.
			if (Globals.bUsingAFBlinkMode == true)
			{
				Globals.bUsingAFBlinkMode = false;
				mCamera.cancelAutoFocus();
			}

			// Stops the preview before the flash mode is changed and the camera is released.
			stopCameraPreview(mCamera);
	        
			// Writes FLASH_MODE_OFF only for the paths that set a flash mode through the Camera
			// API. A missing camera or a null flash mode skips the write.
			if (Globals.bSuccessfullyUsingTorchMode == true || Globals.bUsingFlashModeOn == true || Globals.bUsingPostOffAutofocusMode == true)
        	{
					try {
						if (mCamera != null)
						{
									Camera.Parameters params = mCamera.getParameters();
									if (params != null)
									{
										String strFlashMode = params.getFlashMode();
										if (strFlashMode != null)
										{
											params.setFlashMode(Parameters.FLASH_MODE_OFF);				
											mCamera.setParameters(params);
										}
									}
						}
					}
		            catch (Exception ex) {
			          	Log.e(TAG, "Turn off flash failed", ex);
			            ex.printStackTrace();
		            }
        	}

			// The reflection path is switched off only if its read-back had reported success.
			if (Globals.bSuccessfullyUsingSetFlashlightEnabled == true)
			{
		        enableFlashlight(false);
			}
		        
	        try {
	        	if (mCamera != null)
	 	    	{
	 	            // Releasing the camera and setting the field to null lets other apps use the
	 	            // camera and makes the next turnOn reopen it.
	 	            mCamera.release();
	   	    		mCamera = null;
	   	    	}
	        }
	        catch (Exception ex) {
		      	Log.e(TAG, "Free Camera Failed", ex);
		       	ex.printStackTrace();
            }
		} catch (Exception ex) {
	  	    Log.e(TAG, "turnOffCameraFlashLED Failed", ex);
	  	    ex.printStackTrace();
	   	    sendFlurryEvent(Globals.strFlurryIDExceptionTurnOffCameraFlashLEDFailed, null);
	    }
	}
    
	public void turnOnNotificationLED() {
		try {
			// Posts an empty notification whose only purpose is to drive the LED. It is cancelled
			// by the same ID in turnOffNotificationLED.
			NotificationManager nm =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notif = new Notification();
			// All bits set means opaque white. An on time of 1000 ms with an off time of 0 asks
			// for a steady light instead of blinking; whether it shows depends on the device.
			notif.ledARGB = 0xFFFFFFFF;
			notif.flags = Notification.FLAG_SHOW_LIGHTS;
			notif.ledOnMS = 1000;
			notif.ledOffMS = 0;	    	
			nm.notify(LED_NOTIFICATION_ID, notif);
		} catch (Exception ex) {
  	      		Log.e(TAG, "turnOnNotificationLED() Failed", ex);
  	       		ex.printStackTrace();
   	       		sendFlurryEvent(Globals.strFlurryIDExceptionTurnOnNotificationLEDFailed, null);
		    }
	}
 
	public void turnOffNotificationLED() {
		try {
			NotificationManager nm =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(LED_NOTIFICATION_ID);
		} catch (Exception ex) {
  	      	Log.e(TAG, "turnOffNotificationLED() Failed", ex);
  	       	ex.printStackTrace();
   	       	sendFlurryEvent(Globals.strFlurryIDExceptionTurnOffNotificationLEDFailed, null);
		    }
	}

	public void turnOnSoftKeysBacklight() {
		try {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			// buttonBrightness is reached by reflection. Where the field does not exist, getField
			// throws, and the catch only logs the failure.
			Field buttonBrightness = winParams.getClass().getField("buttonBrightness");
			// Saves the current value so turnOffSoftKeysBacklight can restore it. A value of 1
			// then requests full backlight.
			mfSoftKeysBrightness = buttonBrightness.getFloat(winParams);
			buttonBrightness.set(winParams, new Float(1));
			win.setAttributes(winParams);
		} catch (Exception ex) {
  	      		Log.e(TAG, "turnOnSoftKeysBacklight() Failed", ex);
  	       		ex.printStackTrace();
				sendFlurryEvent(Globals.strFlurryIDExceptionTurnOnSoftKeysBacklightFailed, null);
    		}
	}
 
	public void turnOffSoftKeysBacklight() {
		try {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			Field buttonBrightness = winParams.getClass().getField("buttonBrightness");
			// Writes back the value saved by turnOnSoftKeysBacklight, then applies it through
			// setAttributes.
			buttonBrightness.set(winParams, new Float(mfSoftKeysBrightness));
			win.setAttributes(winParams);
		} catch (Exception ex) {
   	      		Log.e(TAG, "turnOffSoftKeysBacklight() Failed", ex);
   	       		ex.printStackTrace();
   	    		sendFlurryEvent(Globals.strFlurryIDExceptionTurnOffSoftKeysBacklightFailed, null);
    	}
	}
 
	private void playStartupSound(){
		try 
		{ 
			// Determine if audio should be played
			boolean bMuted = Globals.ReadPreferenceBoolWithDefault(this, Globals.strSettingsSoundKeyName, Globals.strMuteValueName, false);
	    	// The mute preference defaults to false, so sound plays unless the user turned it off.
	    	if (bMuted == false)  
	        {
				// Releases the previous player so the native resources of the last sound are freed
				// before a new one is created.
				if (mMediaPlayer != null)
					mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create(this, R.raw.brightestflashlighton);
       			mMediaPlayer.start(); 		
	        }	
		} catch (Exception ex) {
	    		Log.e(TAG, "playStartupSound() Failed", ex);
	    		ex.printStackTrace();
	    		sendFlurryEvent(Globals.strFlurryIDExceptionPlayStartupSoundFailed, null);
		}
	}
    
    private void playShutdownSound(){
    	try 
		{ 
 			// Determine if audio should be played
			boolean bMuted = Globals.ReadPreferenceBoolWithDefault(this, Globals.strSettingsSoundKeyName, Globals.strMuteValueName, false);
	    	// Same mute check and release-then-create pattern as playStartupSound, but with the
	    	// shutdown sound.
	    	if (bMuted == false)  
	        {
	        	if (mMediaPlayer != null)
	        		mMediaPlayer.release();
	        	mMediaPlayer = MediaPlayer.create(this, R.raw.brightestflashlightoff);
	        	mMediaPlayer.start(); 		
	        }	
		} catch (Exception ex) {
    		Log.e(TAG, "playShutdownSound() Failed", ex);
    		ex.printStackTrace();
    		sendFlurryEvent(Globals.strFlurryIDExceptionPlayShutdownSoundFailed, null);
		}
   }
    
	// Video Widget Routines
    private void setUpVideoWidget()
    {
    	try {
	    	// The layout's VideoView is resized to full width and centered, and it stays hidden
	    	// until playCountdownAnimation shows it.
	    	mVideoView = (VideoView)this.findViewById(R.id.surface_view);
	        
	    	RelativeLayout.LayoutParams relLayoutParams = 
	    		new RelativeLayout.LayoutParams(
	    				 new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    		relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	    	mVideoView.setLayoutParams(relLayoutParams);
	    	mVideoView.setVisibility(VideoView.GONE);
	    	mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					Log.d(TAG, "Received video complete Event in onCompletion()");
					// The activity finishes only if the timer has marked termination. Otherwise
					// the video's completion is ignored.
					if (Globals.getIsTimeToTerminate())
					{
						mVideoView.setVisibility(VideoView.GONE);
						restoreMuteState();
						finish();
					}
					else
					{
						Log.d(TAG, "Skipped shutdown onCompletion() because Timer was Extended");
					}
				}
			});
    	} catch (Exception ex) {
        		Log.e(TAG, "Failed to set up Video Widget", ex);
        		ex.printStackTrace();
           		sendFlurryEvent(Globals.strFlurryIDExceptionSetUpVideoWidgetFailed, null);
	    }
    }

    private void restoreMuteState() {
    	try {
			// Unmutes only when this activity did the muting, then clears the flag so a second
			// call does nothing.
			if (mbDidWeMuteAudioStream)
			{	
	    		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);	    		
	    		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	    		mbDidWeMuteAudioStream = false;
			}
	    } catch (Exception ex) {
	       	Log.e(TAG, "Exception in restoreMuteState()", ex);
	       	ex.printStackTrace();
    	}
    }
    
    // Play Countdown Animation
    private void playCountdownAnimation()
    {
    	// The preview is stopped before the video plays, except on one manufacturer string, where
    	// the preview keeps running.
    	try {
	    	// Stop Camera Preview LED
	    	if (Build.MANUFACTURER.equalsIgnoreCase("HTC") == false)
	    		stopCameraPreview(mCamera);

	    	// Mute audio stream
	    	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			boolean bMuted = Globals.ReadPreferenceBoolWithDefault(this, Globals.strSettingsSoundKeyName, Globals.strMuteValueName, false);
	    	// Syncs the stream with the mute preference. Muted and not yet muted by us means mute
	    	// and remember it; unmuted but muted by us means unmute and forget it; any other
	    	// combination is left alone.
	    	if (bMuted == true && mbDidWeMuteAudioStream == false)
	    	{
	    		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	    		mbDidWeMuteAudioStream = true;
	    	}
	    	else if (bMuted == false && mbDidWeMuteAudioStream == true)
	    	{
	    		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	    		mbDidWeMuteAudioStream = false;
	    	}
	    	
	    	// Load and start countdown video
	    	Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.countdown);
	    	mVideoView.setVideoURI(uri);
	    	// setZOrderOnTop puts the video surface above the window, so it shows over the preview
	    	// surface and the dialogs.
	    	mVideoView.setZOrderOnTop(true);
	    	mVideoView.setVisibility(VideoView.VISIBLE);
	    	mVideoView.start();
	    	
	    	// Send event to Flurry metric server
	    	sendFlurryEvent(Globals.strFlurryIDCountDownAnimationPlayed, null);
	    	
	    	// Log Debug message
	    	Log.d(TAG, "Launched countdown animation");
    	} catch (Exception ex) {
    		Log.e(TAG, "playCountdownAnimation() Failed", ex);
    		ex.printStackTrace();
    		sendFlurryEvent(Globals.strFlurryIDExceptionPlayCountdownAnimationFailed, null);
		}
    }   
    
	private void addPairToMap(Map<String, String> map, String keyIn, String valueIn)
	{
		try {
			// Skips null or empty keys and values. Both are cut to at most 250 characters before
			// being stored.
			if (keyIn != null && valueIn != null && keyIn.length() != 0 && valueIn.length() != 0)
				map.put(truncateString(keyIn,250), truncateString(valueIn,250));
		} catch (Exception ex) {
	   		Log.e(TAG, "addPairToMap() Failed", ex);
	    	ex.printStackTrace();
		}
	}

	private String truncateString(String strIn, int iMaxLength)
	{
		String strOut = strIn;
		// For example, a 300-character string with a maximum of 250 keeps characters 0 to 249;
		// shorter strings are returned unchanged.
		if (strIn.length() > iMaxLength)
			strOut = strIn.substring(0, iMaxLength);
		
		return strOut;
	}
	
	// Visual Effects and Animation Routines
	private void launchFadeInScreen()
	{
		try {
	    	// Runs the fade-in animation on the root layout view on each resume.
	    	View mainView = findViewById(R.id.layout);
	    	Animation animationMainScreen = AnimationUtils.loadAnimation(this, R.anim.main_screen_fade_in);
	    	mainView.startAnimation(animationMainScreen);
	    	Log.d(TAG, "Launched Fade-In Screen");
		} catch (Exception ex) {
	       	Log.e(TAG, "launchFadeInScreen() Failed", ex);
		    ex.printStackTrace();
		    sendFlurryEvent(Globals.strFlurryIDExceptionLaunchFadeInScreenFailed, null);
		    }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Only ACTION_DOWN resets the countdown, so a single gesture extends the timer once
			// rather than once per move event.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			   	Log.d(TAG, "Received onTouchEvent() ACTION_DOWN");
			   	resetCountdownTimer();
			   	Log.d(TAG, "Handled onTouchEvent()");
			}
		} catch (Exception ex) {
			Log.e(TAG, "onTouchEvent() Failed", ex);
			ex.printStackTrace();
    		sendFlurryEvent(Globals.strFlurryIDExceptionOnTouchEventFailed, null);
		}
		// The super result is returned, so this method does not itself consume the touch.
		return super.onTouchEvent(event);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Each visible child dialog is offered the key (back and the D-pad) in this order, and the
    	// first that handles it consumes it. Otherwise the key falls through to the default handling.
	    	try
	    	{
	    		// Let a visible child dialog handle the key first
	    		if (mSettingsCategoriesDialog.mState != CustomDialog.State.HIDDEN)
	    		{
	    			boolean bHandled = mSettingsCategoriesDialog.pumpOnKeyDown(keyCode, event);
	    			if (bHandled)
	    				return true;
	    		}

	    		if (mSoundSettingsDialog.mState != CustomDialog.State.HIDDEN)
	    		{
	    			boolean bHandled = mSoundSettingsDialog.pumpOnKeyDown(keyCode, event);
	    			if (bHandled)
	    				return true;
	    		}

	    		if (mTimerSettingsDialog.mState != CustomDialog.State.HIDDEN)
	    		{
	    			boolean bHandled = mTimerSettingsDialog.pumpOnKeyDown(keyCode, event);
	    			if (bHandled)
	    				return true;
	    		}

	    		if (mDisplaySettingsDialog.mState != CustomDialog.State.HIDDEN)
	    		{
	    			boolean bHandled = mDisplaySettingsDialog.pumpOnKeyDown(keyCode, event);
	    			if (bHandled)
	    				return true;
	    		}
	    	}
	    	catch(Exception ex)
	    	{
   				// An exception skips the remaining dialogs, and the key then falls through to the
   				// default handling below.
   				Log.e(TAG, "Exception in onKeyDown()",ex);
   				ex.printStackTrace();
	    	}

    	// Pass event to parent
        return super.onKeyDown(keyCode, event);
    }
    
	public void resetCountdownTimer() {
   		// Hides and stops any countdown video already playing, so a touch during the countdown
   		// brings the light view back.
   		mVideoView.setVisibility(VideoView.GONE);
   		mVideoView.stopPlayback();
   		
		// The extension flag is set before the pending Runnable is removed. setTimer then posts a
		// fresh one with a full timeout and clears the flag again.
		Globals.bTimerExtended = true;
   		if (mHandlerShutdownTimer != null)
   			mHandlerShutdownTimer.removeCallbacks(mRunnable);
   		setTimer();
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	}

	// ---------------------------------------------------------------------------------------------------------------------------
    // Camera Routines
    // Start Preview from Camera to display light effect
	private void setUpCameraPreview()
    {
		try {
	    	// Removes the previous preview view so repeated setups do not stack several
	    	// SurfaceViews in mainLayout.
	    	if (mPreview != null) 
	    		mainLayout.removeView(mPreview);
	    		
	 		mPreview = new SurfaceView(this);
	    	mainLayout.addView(mPreview);
	    	mPreviewHolder = mPreview.getHolder();
	    	mPreviewHolder.addCallback(camPrevSurfaceCallback);
	    	// Push-buffer type is what older platform versions require for a surface used as a
	    	// camera preview display.
	    	mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception ex) {
    		Log.e(TAG, "Exception in setUpCameraPreview()", ex);
    		ex.printStackTrace();
    		sendFlurryEvent(Globals.strFlurryIDExceptionSetUpCameraPreviewFailed, null);
		}
    }
	 
	private void setFlashModeOn() {
    	// Writes FLASH_MODE_ON only when the camera reports a flash mode at all. The other flash
    	// and focus helpers below follow the same pattern with different values.
    	if (mCamera != null)
    	{
		    	Camera.Parameters params = mCamera.getParameters();
		    	if (params != null)
		    	{
		    		String strFlashMode = params.getFlashMode();
		    		if (strFlashMode != null)
		    		{
				        params.setFlashMode(Parameters.FLASH_MODE_ON);				
				        mCamera.setParameters(params);
		    		}
		    	}
    	}
	}
	 
	private void setFlashModeTorch() {
	    	if (mCamera != null)
	    	{
	    		 Camera.Parameters params = mCamera.getParameters();
	    		 if (params != null)
	    		 {
	    		 	String strFlashMode = params.getFlashMode();
	    		 	if (strFlashMode != null)
	    		 	{
	    		 		params.setFlashMode(Parameters.FLASH_MODE_TORCH);				
	    		 		mCamera.setParameters(params);
	    		 	}
	    		 }
	    	}
		}
	 
    /**
     * Writes the raw "flash-mode" key directly instead of going through setFlashMode.
     */
    private void setFlashModeTorch2() {
    	if (mCamera != null)
    	{
	    	Camera.Parameters params = mCamera.getParameters();
	    	if (params != null)
	    	{
	    		String strFlashMode = params.getFlashMode();
	    		if (strFlashMode != null)
	    		{
	    			params.set ("flash-mode", "torch");
			        mCamera.setParameters(params);
	    		}
	    	}
    	}
    }
    
    private void setFlashModeRedEye() {
    	if (mCamera != null)
    	{
	    	Camera.Parameters params = mCamera.getParameters();
	    	if (params != null)
	    	{
	    		String strFlashMode = params.getFlashMode();
	    		if (strFlashMode != null)
	    		{
	    			params.setFlashMode(Parameters.FLASH_MODE_RED_EYE);				
			        mCamera.setParameters(params);
	    		}
	    	}
    	}
    }
    
    private void setFlashModeOff() {
    	if (mCamera != null)
    	{
	    	Camera.Parameters params = mCamera.getParameters();
	    	if (params != null)
	    	{
	    		String strFlashMode = params.getFlashMode();
	    		if (strFlashMode != null)
	    		{
			        params.setFlashMode(Parameters.FLASH_MODE_OFF);				
			        mCamera.setParameters(params);
	    		}
	    	}
    	}
    }
    
    /**
     * Switches focus to macro, but only when the camera reports a focus mode.
     */
    private void setFocusModeMacro() {
    	if (mCamera != null)
    	{
	    	Camera.Parameters params = mCamera.getParameters();
	    	if (params != null)
	    	{
	    		String strFocusMode = params.getFocusMode();
	    		if (strFocusMode != null)
	    		{
			        params.setFocusMode(Parameters.FOCUS_MODE_MACRO);				
			        mCamera.setParameters(params);
	    		}
	    	}
    	}
    }

    /**
     * Writes a raw "focus-mode" value by key, guarded by a non-null focus mode.
     */
    private void setFocusModeContinuousVideo() {
    	if (mCamera != null)
    	{
	    	Camera.Parameters params = mCamera.getParameters();
	    	if (params != null)
	    	{
	    		String strFocusMode = params.getFocusMode();
	    		if (strFocusMode != null)
	    		{
	    			params.set("focus-mode", "continuous-video");				
			        mCamera.setParameters(params);
	    		}
	    	}
    	}
    }
    
	/**
	 * Unlike the flash helpers, this and setPictureFormatRaw write their raw keys without first
	 * checking a current value.
	 */
	private void setFocusModeContinuous() {
	    	if (mCamera != null)
	    	{
		    	Camera.Parameters params = mCamera.getParameters();
		    	if (params != null)
		    	{
	    			params.set("continuous-af", "caf-on");					
			        mCamera.setParameters(params);
		    	}
	    	}
	    }
    
   private void setPictureFormatRaw() {
    	if (mCamera != null)
    	{
	    	Camera.Parameters params = mCamera.getParameters();
	    	if (params != null)
	    	{
    			params.set("picture-format", "raw");					
		        mCamera.setParameters(params);
	    	}
    	}
    }
	   
	    // Method to stop preview from Camera
    private void stopCameraPreview(Camera camera) {
    	try {
	    	// The running flag makes repeated calls harmless. It is set by surfaceChanged once the
	    	// preview has started.
	    	if (camera != null && Globals.bCameraPreviewRunning == true)
	    	{
	    		camera.stopPreview();
				mCamera.setPreviewDisplay(null);
	    		Globals.bCameraPreviewRunning = false;
	    	}
    	} catch (Exception ex) {
             Log.e(TAG, "Exception in stopCameraPreview()", ex);
             ex.printStackTrace();
             sendFlurryEvent(Globals.strFlurryIDExceptionStopCameraPreviewFailed, null);
    	} 
    }
        
    SurfaceHolder.Callback camPrevSurfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
        	try {
	  			// Attaches the new surface as the preview display. The preview itself starts
	  			// later, in surfaceChanged.
	  			if (mCamera!=null)
	  			{		
	  				mCamera.setPreviewDisplay(mPreviewHolder);
	  			}
        	}
			catch (Exception ex) {
	          	Log.e(TAG, "Exception in setPreviewDisplay()", ex);
	          	ex.printStackTrace();
	          	sendFlurryEvent(Globals.strFlurryIDExceptionSurfaceCreatedFailed, null);
	        }
        }
        
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        	try {
				if (mCamera != null)
				{
					// Resizes the preview to the smallest supported size unless the model skips
					// resizing, then starts the preview and records that it is running.
					if (Globals.bUsingTorchNoPrevResize == false)
					{
                    	Camera.Parameters params = mCamera.getParameters();
                    
						List<Size> listSizes = params.getSupportedPreviewSizes();
						
						Size sizeCurrent;
						int iSmallestArea = Integer.MAX_VALUE;
						int iSmallestWidth = 1;
						int iSmallestHeight = 1;
						
						// Pick the smallest supported preview size
						for (int i=0; i<listSizes.size(); i++) {
							sizeCurrent = listSizes.get(i);
	                    		if (sizeCurrent.width * sizeCurrent.height < iSmallestArea) {
	                    			iSmallestWidth = sizeCurrent.width;
	                    			iSmallestHeight = sizeCurrent.height;
	                    			iSmallestArea = sizeCurrent.width * sizeCurrent.height;
	                    		}
	                    	}
						
	                    	params.setPreviewSize(iSmallestWidth,iSmallestHeight);
	                    	mCamera.setParameters(params);
					}
	
					mCamera.startPreview();
					Globals.bCameraPreviewRunning = true;
				}
	    	} catch (Exception ex) {
                 Log.e(TAG, "SurfaceHolder::surfaceChanged() Failed", ex);
                 ex.printStackTrace();
                 sendFlurryEvent(Globals.strFlurryIDExceptionSurfaceChangedFailed, null);
	    	} 
        }
    
        public void surfaceDestroyed(SurfaceHolder holder) {
        	try {
        		// Stops the preview when the surface goes away, so the camera does not keep
        		// drawing to a destroyed surface.
        		stopCameraPreview(mCamera);
	    	} catch (Exception ex) {
                 Log.e(TAG, "SurfaceHolder::surfaceDestroyed() Failed", ex);
                 ex.printStackTrace();
                 sendFlurryEvent(Globals.strFlurryIDExceptionSurfaceDestroyedFailed, null);
	    	} 
        }
    };
    
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera c) {
            if (mCamera == null)
            	return;
        }
    };
    
    private Camera.AutoFocusCallback mAutofocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
	        try { 
	        	// Keep re-triggering autofocus to blink the LED
	        	if (Globals.bUsingAFBlinkMode == true)
	        	{
		    		// turnOffCameraFlashLED clears bUsingAFBlinkMode before calling
		    		// cancelAutoFocus, which ends this loop.
		    		camera.autoFocus(mAutofocusCallback);
	        	}
	    	} catch (Exception ex)
           {
               Log.e(TAG,"Exception in onAutoFocus()", ex);
               ex.printStackTrace();
            }
          }
    };
    // ---------------------------------------------------------------------------------------------------------------------------
	
	// Ad Display Routines
	public void setUpAndShowAds()
    {
   	    try {
   	    	// The ad view and its handler are made once; later resumes reuse them.
   	    	if (adView != null)
   	    		return;
   	    	DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics(); 
   	    	// Screens taller than 600 px get a 300x250 rectangle at the top centre. All others get
   	    	// a banner whose size is chosen below.
   	    	if (displayMetrics.heightPixels > 600)
   	    	{
		        // Create MMAdView
   	    	    adView = new MMAdView(this);
   	    		adView.setApid("YOUR_MM_APID_RECTANGLE");
		        MMRequest request = new MMRequest();
		        adView.setMMRequest(request);		        
		        adView.setId(MMSDK.getDefaultAdId()); 
		      	// setWidth and setHeight take the size in dp. The layout params below need
		      	// physical pixels, so the same numbers are converted; at density 2.0, 300x250 dp
		      	// becomes 600x500 px.
		      	adView.setWidth(300);   
		        adView.setHeight(250);
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);

		        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        adView.setLayoutParams(params);
		        
		        // Add to main view
		        mainLayout.addView(adView);
   	    	}
   	    	else
   	    	{
		        // Create MMAdView
   	    	    adView = new MMAdView(this);
   	    		adView.setApid("YOUR_MM_APID_BANNER");
		        MMRequest request = new MMRequest();
		        adView.setMMRequest(request);		        
		        adView.setId(MMSDK.getDefaultAdId()); 
		        
		        // Pick the largest banner that fits
		        int adWidth = BANNER_AD_WIDTH;
		        int adHeight = BANNER_AD_HEIGHT;
		        // Each canFit call assigns its width to adWidth before testing it. The leaderboard
		        // is tried first, then the medium banner, and the plain 320x50 banner is the last
		        // resort.
		        if (this.canFit(adWidth = IAB_LEADERBOARD_WIDTH))
		        {
		            adHeight = IAB_LEADERBOARD_HEIGHT;
		        }
		        else if (this.canFit(adWidth = MED_BANNER_WIDTH))
		        {
		            adHeight = MED_BANNER_HEIGHT;
		        }
		        else
		        {
		            adWidth = BANNER_AD_WIDTH;
		            adHeight = BANNER_AD_HEIGHT;
		        }

		      	adView.setWidth(adWidth);   
		        adView.setHeight(adHeight);
		        int iWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics());
		        int iHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight,  getResources().getDisplayMetrics());
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iWidth, iHeight);
		        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        adView.setLayoutParams(params);
		        
		        // Add to main view
		        mainLayout.addView(adView);
		        // Raised above the preview and dialog views already in mainLayout.
		        mainLayout.bringChildToFront(adView);
   	    	}
	
			// Initialize handler
			mmHandler = new RefreshHandler(adView);
	        
	        // Bring Banner Ad to Front
	        adView.bringToFront();
    	} catch (Exception ex) {
	    		Log.e(TAG, "Exception in setUpAndShowAds()", ex);
	    		ex.printStackTrace();
		}
    }
    // ---------------------------------------------------------------------------------------------------------------------------   
    
    
	// Create/Display UI Routines for Settings
	public void showMainSettingsDialog()
    {
	    try{
	    	// Shows the main dialog translucent, then raises the ad above it.
	    	mMainSettingsUI.showTransparent();
	    	adView.bringToFront();
   	    } catch(Exception ex) {
	       	Log.e(TAG, "Exception in showMainSettingsDialog()", ex);
	       	ex.printStackTrace();
       	}
    }
  
    public void showSettingsCategoriesDialog()
    {
	    // Font sizes are computed from the main settings UI and stored in Globals. The sound,
	    // timer and display dialogs reuse those stored values, so they take the sizes from the
	    // most recent opening of the categories dialog.
	    try{
	    	// Calculate text sizes
	    	Globals.fDialogTitleTextSize= mMainSettingsUI.CalcMaxDialogFontSize();
	    	Globals.fControlTextSize = mMainSettingsUI.CalcMaxControlFontSize();

	    	// Hide measurement controls
	    	mMainSettingsUI.hideMeasurementControls();

	    	// Display settings categories dialog
	    	mSettingsCategoriesDialog.setDialogTitleTextSize(Globals.fDialogTitleTextSize);
	    	mSettingsCategoriesDialog.setControlsTextSize(Globals.fControlTextSize);
	    	mSettingsCategoriesDialog.fadeToSolid();
	    	
	    	// Bring Banner Ad to Front
	    	adView.bringToFront();
    	} catch (Exception ex) {
	       	Log.e(TAG, "Exception in showSettingsCategoriesDialog()", ex);
	       	ex.printStackTrace();
       	}
    }
    
    public void showSoundSettingsDialog()
   {
	    try{
	    	// Uses the text sizes that showSettingsCategoriesDialog last stored in Globals.
	    	mSoundSettingsDialog.setDialogTitleTextSize(Globals.fDialogTitleTextSize);
	    	mSoundSettingsDialog.setControlsTextSize(Globals.fControlTextSize);
	    	mSoundSettingsDialog.fadeToSolid();
	    	
	    	// Bring Banner Ad to Front
	    	adView.bringToFront();
   	    } catch(Exception ex) {
	       	Log.e(TAG, "Exception in showSoundSettingsDialog()", ex);
	       	ex.printStackTrace();
       	}
    }
    
    public void showTimerSettingsDialog() {
	    try{
	    	mTimerSettingsDialog.setDialogTitleTextSize(Globals.fDialogTitleTextSize);
	    	mTimerSettingsDialog.setControlsTextSize(Globals.fControlTextSize);
	    	mTimerSettingsDialog.fadeToSolid();
	    	
	    	// Bring Banner Ad to Front
	    	adView.bringToFront();
   	    } catch(Exception ex) {
	       	Log.e(TAG, "Exception in showTimerSettingsDialog()", ex);
	       	ex.printStackTrace();
       	}
    }
    
    public void showDisplaySettingsDialog() {
	    try{
	    	mDisplaySettingsDialog.setDialogTitleTextSize(Globals.fDialogTitleTextSize);
	    	mDisplaySettingsDialog.setControlsTextSize(Globals.fControlTextSize);
	    	mDisplaySettingsDialog.fadeToSolid();
	    	
	    	// Bring Banner Ad to Front
	    	adView.bringToFront();
   	    } catch(Exception ex) {
	       	Log.e(TAG, "Exception in showDisplaySettingsDialog()", ex);
	       	ex.printStackTrace();
       	}
    }
    
	public void setZOrderDisplayDialogInFront() {
		 try{
			// Stacking order after these calls, from lowest to highest: main settings, display
			// settings, then the ad.
			mMainSettingsUI.bringToFront();
			mDisplaySettingsDialog.bringToFront();
			adView.bringToFront();
	   	} catch (Exception ex) {
	       	Log.e(TAG, "Exception in setZOrderDisplayDialogInFront()", ex);
	       	ex.printStackTrace();
       	}
	}
	
   	private void setZOrderMainUISettingsInFront() {
		 try{
	   		// Raises the main settings UI, then the ad above it, without disturbing the child
	   		// dialogs' order.
	   		mMainSettingsUI.bringToFront();
	   		adView.bringToFront();
 	   	} catch (Exception ex) {
		    Log.e(TAG, "Exception in setZOrderMainUISettingsInFront()", ex);
		    ex.printStackTrace();
	       	}
   	}
   	
	private void hideAllChildSettingDialogs()
	{
        try {
			// Fades out all four child dialogs, whatever their current state, before showing the
			// main settings dialog again.
			mSettingsCategoriesDialog.fadeToInvisible();
            mSoundSettingsDialog.fadeToInvisible();
            mTimerSettingsDialog.fadeToInvisible();
            mDisplaySettingsDialog.fadeToInvisible();

            showMainSettingsDialog();
        } catch (Exception ex) {
			Log.e(TAG, "Exception in hideAllChildSettingDialogs()", ex);
			ex.printStackTrace();
		}
	}
}
