package jalvafen.midha.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Decides whether to ask the user to rate the app and shows a three-button dialog. All counters
 * and flags live in the "RatingRequestData" shared preferences.
 */
class RatingRequestUI
{
	private static final String TAG					= "RatingRequestUI";

	/**
	 * Used twice: the total number of sessions before the first ask, and the number of sessions
	 * after a postpone before asking again.
	 */
	static final int miInitialNumberSessionsBeforeShow		= 10;	//How many sessions (each time the session starts is a session) before we ask the user to rate the app
	
	static final String mStrKeyName					= "RatingRequestData";		//Arbitrary name we pick for the name of this data GROUP of the shared preferences data store
	static final String mStrSessionCountValueName	= "SessionCount";			//Number of sessions so far
	static final String mStrLaterCountValueName		= "SessionCountSinceClickedLater";	//Count of how many sessions since the last time the user clicked the "Postpone" button
	
	static final String mStrClickedYesValueName		= "DidUserClickYes";		//This is set to true if the user clicked the "Yes" button
	static final String mStrClickedNeverValueName	= "DidUserClickNever";		//This is set to true if the user clicked the "Never show this dialog again" button
	static final String mStrClickedLaterValueName	= "DidUserClickLater";		//Set to true if the user clicked the "No, ask me later" button
	
	/**
	 * The click handlers use these static fields, so each call to DisplayRatingRequestDialog
	 * replaces the activity and dialog they act on.
	 */
	static BrightestFlashlightMain mActivityMainApp	= null;	//We can't very well display the dialog if we don't know where to!
	
	static AlertDialog.Builder mDialogBuilder 		= null;	//Holds the Alert Dialog builder
	static AlertDialog mDialog						= null;	//Holds the Alert Dialog
	
	static final String mStrSkippedManufacturer		= "Commtiva"; //Skip on this Android phone manufacturer

	/**
	 * Not read-only: in the listed languages on a device that isn't excluded, each call adds one
	 * to the session count. Call it once per session. Other languages never count sessions and
	 * never show the dialog.
	 */
	private static boolean bIsTimeToDisplay(BrightestFlashlightMain activityMainApp)
	{	//POST: bResult will be true if we have accumulated enough sessions since the last time the user
		//      viewed the Rate Request Dialog box to ask the user to rate us in the Android market	
		
		boolean bResult = false;

		Locale lLocale = Locale.getDefault();
		final String strLanguageCode = lLocale.getLanguage();	//Get abbrevated language identifier ("en" or "ja", for example)
		
		if (strLanguageCode.equalsIgnoreCase("en") ||	//English language
		    strLanguageCode.equalsIgnoreCase("es")    ||  //Spanish language
		    strLanguageCode.equalsIgnoreCase("ko")    ||	//Korean language
			strLanguageCode.equalsIgnoreCase("ja"))		//Japanese language
		{
			//Don't show for these phone types
			
			String strThisAndroidPhoneManufacturer = Build.MANUFACTURER;	//phone's maker
			String strThisAndroidPhoneModel = Build.MODEL;			//phone's model
			String strThisAndroidPhoneCarrier = Build.BRAND;		//phone's brand
			
			// These maker and model combinations neither count sessions nor see the dialog.
			if ((strThisAndroidPhoneManufacturer.equalsIgnoreCase("HUAWEI")   &&
				 strThisAndroidPhoneModel.equalsIgnoreCase("U8180")) ||
				(strThisAndroidPhoneManufacturer.equalsIgnoreCase("KYOCERA") &&
				 strThisAndroidPhoneModel.equalsIgnoreCase("M9300"))  ||
				(strThisAndroidPhoneManufacturer.equalsIgnoreCase("Samsung") &&
				 strThisAndroidPhoneModel.equalsIgnoreCase("SCH-I500") &&
				 strThisAndroidPhoneCarrier.equalsIgnoreCase("cs"))    ||
				(strThisAndroidPhoneManufacturer.equalsIgnoreCase("Sony Ericsson") &&
				 strThisAndroidPhoneModel.equalsIgnoreCase("X8")))
			{
				//Skip these phone types
			}
			else
			{
				int iNumSessionsToDate = ReadPreferenceSessionCount(activityMainApp);	//Get number of times user's launched the app
				// For example, a stored 9 becomes 10 and meets the threshold, so the dialog first
				// comes up on the 10th counted session.
				iNumSessionsToDate++;
				WritePreferenceSessionCount(activityMainApp, iNumSessionsToDate);		//Store incremented count for next time so the number of sessions are tallied up between calls of this function
	    	
				// The skipped manufacturer still counts sessions but never gets the dialog. The
				// match ignores case.
				if ((iNumSessionsToDate >= miInitialNumberSessionsBeforeShow) &&
				    (strThisAndroidPhoneManufacturer.compareToIgnoreCase(mStrSkippedManufacturer) != 0))
				{	//We've reached the threshold of application sessions (each time the user opens the app is 1 session)
					//and we are not the skipped manufacturer
					boolean bAlreadyClickedNever = Globals.ReadPreferenceBool(activityMainApp,
																 			  RatingRequestUI.mStrKeyName,
																 			  RatingRequestUI.mStrClickedNeverValueName);
					boolean bAlreadyClickedYes = Globals.ReadPreferenceBool(activityMainApp,
							  RatingRequestUI.mStrKeyName,
							  RatingRequestUI.mStrClickedYesValueName);

					// Yes and Never are permanent, because nothing in this class clears either
					// flag.
					if ((bAlreadyClickedNever == false) &&
						(bAlreadyClickedYes == false))
					{
						//The user has not clicked the "Never show this dialog" or "Yes" buttons
					
						boolean bAlreadyClickedLater = Globals.ReadPreferenceBool(activityMainApp,
																	  RatingRequestUI.mStrKeyName,
																	  RatingRequestUI.mStrClickedLaterValueName);
						int iSessionCountAfterClickedLater = Globals.ReadPreferenceInt(activityMainApp,
																	   RatingRequestUI.mStrKeyName,
																	   RatingRequestUI.mStrLaterCountValueName);
					
						if (bAlreadyClickedLater)
						{	//The user has clicked the "Postpone" button at least once before
					
							// Postpone resets this count to 0, and each session that doesn't show
							// adds one. Sessions 1 to 10 after a postpone read 0 to 9, so the 11th
							// reads 10 and shows. Showing doesn't reset the count, so if the
							// dialog is closed with Back it shows again next session.
							if (iSessionCountAfterClickedLater >= miInitialNumberSessionsBeforeShow)
							{	//Enough sessions have passed since the user last clicked the "Later" button,
								//so we will display the Rate Request Dialog box again
								bResult = true;
							
								activityMainApp.sendFlurryEvent(Globals.strFlurryIDShowingRateRequestDialogAfterPostpone, null);
							}
							else
							{	//We haven't yet accumulated the necessary number of sessions since the last time the user
								//clicked the "Later!" button, so likely display the dialog later
						
								//Increment the session count since the last time they clicked the "Later" button
								Globals.WritePreferenceInt(activityMainApp,
											   			   RatingRequestUI.mStrKeyName,
											   			   RatingRequestUI.mStrLaterCountValueName,
											   			   iSessionCountAfterClickedLater + 1);
							}
						}
						else
						{	//we've reached the threshold of application sessions and we haven't shown
							//the Rate Request Dialog box yet
							bResult = true;
							
							activityMainApp.sendFlurryEvent(Globals.strFlurryIDShowingRateRequestDialogForFirstTime, null);
						}
					}
				}
			}
		}
		
		return bResult;
	}
	
	public static void DisplayRatingRequestDialog(final BrightestFlashlightMain activityMainApp)
	{	//POST: if it has been a while since the user was last asked to rate this app, or
		//      if this is the first time the user has been asked to rate the app, then a
		//      Rate Request Dialog box is displayed
		
		try
		{		
			mActivityMainApp	= activityMainApp;
			
			boolean bDisplayNow = bIsTimeToDisplay(activityMainApp);
			
			// Runs after bIsTimeToDisplay(), so the session count is still updated when the debug
			// flag forces the dialog.
			if (Globals.DEBUGFORCESHOWRATINGREQUEST)			
				bDisplayNow		= true;
				
			if (bDisplayNow)
			{
				mDialogBuilder = new AlertDialog.Builder(activityMainApp);	//Set up Alert Dialog
					
				final Resources res = activityMainApp.getResources();
					
				final String strDialogTitle = res.getString(R.string.RatingRequestDialogTitle);	//Get the string out of our resource file
				mDialogBuilder.setTitle(strDialogTitle);
																								
				// Cancelling writes no preference, so the same checks show the dialog again on the
				// next session.
				mDialogBuilder.setCancelable(true);	//Back button closes dialog box without picking any option
				
				mDialogBuilder.setIcon(R.drawable.ic_launcher);	//Put icon in title bar

				final String strYesButton = res.getString(R.string.RatingRequestButtonYes);	
				mDialogBuilder.setPositiveButton(strYesButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						activityMainApp.sendFlurryEvent(Globals.strFlurryIDUserClickedRateRequestYesButton, null);
						
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivityMainApp.getPackageName()));
						try {
							mActivityMainApp.startActivity(marketIntent);
						} catch (ActivityNotFoundException ex) {
							// No app store to open: Yes is not stored and the app keeps running.
							Log.e(TAG, "No activity for the market link", ex);
							return;
						}

						// The Yes flag is stored once the store page opens, before the activity
						// finishes.
						Globals.WritePreferenceBool(activityMainApp,
													RatingRequestUI.mStrKeyName,
													RatingRequestUI.mStrClickedYesValueName,
													true);

						mActivityMainApp.finish();
					}
				});
					
				final String strNoButton = res.getString(R.string.RatingRequestButtonPostpone);
				mDialogBuilder.setNeutralButton(strNoButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Globals.WritePreferenceBool(activityMainApp,
													RatingRequestUI.mStrKeyName,
													RatingRequestUI.mStrClickedLaterValueName,
													true);
						
						// Starting from 0 begins the wait counted in bIsTimeToDisplay().
						Globals.WritePreferenceInt(activityMainApp,
													RatingRequestUI.mStrKeyName,
													RatingRequestUI.mStrLaterCountValueName,
													0);
											
						activityMainApp.sendFlurryEvent(Globals.strFlurryIDUserClickedRateRequestNoButton, null);

						mDialog.dismiss();		//Ask again later....				
					}
				});
					
				final String strNeverShowAgainButton = res.getString(R.string.RatingRequestButtonNeverShowAgain);
				mDialogBuilder.setNegativeButton(strNeverShowAgainButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Globals.WritePreferenceBool(activityMainApp,
													RatingRequestUI.mStrKeyName,
													RatingRequestUI.mStrClickedNeverValueName,
													true);
						
						activityMainApp.sendFlurryEvent(Globals.strFlurryIDUserClickedRateRequestNeverShowAgainButton, null);

						mDialog.dismiss();		//Never show me again
					}
				});
					
				mDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						mDialog.dismiss();		//User pressed back key
					}					
				});
					
				final String strDialogText = res.getString(R.string.RatingRequestDialogBody);	//Get the string out of our resource file

				mDialogBuilder.setMessage(strDialogText);	//Set the message
					
				try
				{
					mDialog = mDialogBuilder.show();
				}
				catch (Exception e)
				{
   	    			Log.e(TAG, "Dialog create/show failed.  Exception data: " + e.getMessage());
				}
					
				Log.d(TAG, "Displayed Rating Request Dialog");
			}
		}	    		
	    catch (Exception e)
	    {
	    	Log.e(TAG, "DisplayRatingRequestDialog() Failed", e);
	    	e.printStackTrace();
	    } 
	}
	
	private static int ReadPreferenceSessionCount(Activity activityMain)
	{	//POST: returns the Session Count as persisted on the phone
		
		int iSessionCount = 0;
		try
		{
			SharedPreferences myPreferences = activityMain.getSharedPreferences(RatingRequestUI.mStrKeyName, Activity.MODE_PRIVATE);
			// A missing value reads as 0, so the first session ever stores 1.
			iSessionCount = myPreferences.getInt(RatingRequestUI.mStrSessionCountValueName, 0);	//If no number is found, then we've never run the app before, so set to zero for this first time
			Log.d(TAG, "Read Session Count = " + Integer.valueOf(iSessionCount).toString());
		}
	    catch (Exception e)
	    {
	    	Log.e(TAG, "ReadPreferenceSessionCount() Failed", e);
	    	e.printStackTrace();
	    }
		
		return iSessionCount;	//Will return with zero for this first time
	}
	
	
	private static void WritePreferenceSessionCount(Activity activityMain, int iNewCount)
	{	//POST: the current session count has been saved to the perpetual Prefs Data namespace 
	
		try
		{
			SharedPreferences myPreferences = activityMain.getSharedPreferences(RatingRequestUI.mStrKeyName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = myPreferences.edit();
			prefEditor.putInt(RatingRequestUI.mStrSessionCountValueName, iNewCount);
			
			// commit() writes synchronously. Its boolean result is ignored, so a failed write goes
			// unnoticed.
			prefEditor.commit();
			
			Log.d(TAG, "Wrote Session Count = " + Integer.valueOf(iNewCount).toString());
		}
	    catch (Exception e)
	    {
	    	Log.e(TAG, "WritePreferenceSessionCount() Failed", e);
	    	e.printStackTrace();
	    } 
	}
	
}
