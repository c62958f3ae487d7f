package jalvafen.midha.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.millennialmedia.location.LocationValet;

import java.util.Locale;

/**
 * All state is static. The latest DisplayEulaDialog call sets it, and the button callbacks read
 * mActivityMainApp and miVersion from there.
 */
class EulaUI
{
	private static final String TAG = "EulaUI";
    
	static Activity mActivityMainApp;
	static int miVersion;
	static boolean mbUserAcceptedTerms = false;
	static AlertDialog.Builder mDialogBuilder;
	static AlertDialog mDialog;
	static String strKeyName = "EulaAcceptanceVersion";
	static String strValueName = "EulaAccepted";
	static String strEULATextFilename = "EULAText";
	    
	// Display the EULA dialog if it has not been accepted in this version
	public static boolean DisplayEulaDialog(final BrightestFlashlightMain activityMainApp, final int iVersion,
											final LocationValet locationValet)
	{
		// Save member data
		miVersion = iVersion;
		mActivityMainApp = activityMainApp;

		// If in debugging mode, always show the EULA, by setting the preference to "rejected"
		if (Globals.DEBUGFORCESHOWEULA)
		{
			// Writing false makes the check below fail, so the dialog always appears.
			WritePreferences(false);
		}
		
		// Has the EULA been accepted in this version?
		mbUserAcceptedTerms = isEULAAlreadyAccepted(activityMainApp, iVersion);
		
		if (mbUserAcceptedTerms == false)
		{
			mDialogBuilder = new AlertDialog.Builder(activityMainApp);
			Resources res = activityMainApp.getResources();
			String strDialogTitle = res.getString(R.string.EulaDialogTitle);
			mDialogBuilder.setTitle(strDialogTitle);
			mDialogBuilder.setCancelable(true);

			String strAcceptButton = res.getString(R.string.EulaButtonAccept);
			mDialogBuilder.setPositiveButton(strAcceptButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					mbUserAcceptedTerms = true;
					
		        	Locale locale = Locale.getDefault();
		            String strLanguageCode = locale.getLanguage();
		            
		            TelephonyManager tm = (TelephonyManager) activityMainApp.getSystemService(Context.TELEPHONY_SERVICE); 
		            String countryCode = tm.getSimCountryIso();
		            
		            // English locale or a US SIM goes on to the location dialog. This branch
		            // writes no acceptance itself; only the other branch does.
		            if (strLanguageCode.equalsIgnoreCase("en") || countryCode.equalsIgnoreCase("us"))
		            {
		            	// Proceed to other dialogs as necessary
		    			GeoLocationUI.DisplayGeoLocationDialog(activityMainApp, iVersion, locationValet);
		            }
		            else
		            {
						// Record acceptance of EULA
						WritePreferences(true);

		            	// Language is not English and SIM country is not the U.S.; skip the "location"
		            	// dialog and proceed with showing ads
						activityMainApp.setUpAndShowAds();
			    		if (activityMainApp.mmHandler != null)
			    		{
			    			activityMainApp.mmHandler.onResume();
			    		}
		            }
				}
			});
	        	
			String strRefuseButton = res.getString(R.string.EulaButtonRefuse);
			mDialogBuilder.setNegativeButton(strRefuseButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Refusal stores false for this version, so the EULA is offered again on the
					// next launch.
					WritePreferences(false);
					
					// Terminate the app; user did not accept the EULA for this version
					mActivityMainApp.finish();
				}
			});

			// Cancelling the dialog (e.g. with the Back key) is treated as refusal
			mDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

					WritePreferences(false);
					
					// Terminate the app; user did not accept the EULA for this version
					mActivityMainApp.finish();
				}
			});

			CharSequence charSeq = LocalizedFileReader.LoadLocalizedFile(strEULATextFilename, mActivityMainApp);
			mDialogBuilder.setMessage(charSeq);
			
			// If show() throws, only a message is logged, and the method returns false with no
			// dialog on screen.
			try
			{
				mDialog = mDialogBuilder.show();
			}
			catch (Exception e)
			{
				Log.e(TAG, "Dialog create/show failed.  Exception data: " + e.getMessage());
			}
		}
		
		// Return whether or not user has accepted the EULA for this version
		return mbUserAcceptedTerms;
	}

	
	// Check to see if a user has already accepted the EULA in this version
	static boolean isEULAAlreadyAccepted(Activity activityMainApp, int iVersion)
	{
		// Has the EULA been accepted in this version?
		String strEulaVerKey = strKeyName + String.valueOf(iVersion);
		// One preferences file per version, named by appending the version to the key; version 12
		// reads "EulaAcceptanceVersion12". A new version finds no entry, so the EULA shows again.
		// A missing entry counts as not accepted.
		SharedPreferences preferences = activityMainApp.getSharedPreferences(strEulaVerKey, Activity.MODE_PRIVATE);
		boolean bAlreadyAccepted = preferences.getBoolean(strValueName, false);
		
		return bAlreadyAccepted;
	}

	// Save whether the user accepted the EULA in the current version, so an accepted EULA
	// will not be shown again
	private static void WritePreferences(boolean bAccepted)
	{
		String strEulaVerKey = strKeyName + String.valueOf(miVersion);
		SharedPreferences preferences = mActivityMainApp.getSharedPreferences(strEulaVerKey, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(strValueName, bAccepted);
		editor.commit();		        	
	}

}
