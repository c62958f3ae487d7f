/*
 * Shows a one-time accept/refuse notice dialog and remembers the answer per notice version in
 * private shared preferences. DisplayGeoLocationDialog first stores the version and activity in
 * static fields, then reads the stored flag through isGeoLocationNoticeAlreadyAccepted; if it is
 * unset it builds the dialog, whose buttons and cancel listener call WritePreferences, which
 * relies on those static fields. Accepting starts location acquisition and ad setup on the main
 * activity; refusing or cancelling records false and finishes the activity.
 */
package jalvafen.midha.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.millennialmedia.location.LocationValet;

class GeoLocationUI
{
	private static final String TAG = "GeoLocationUI";

	static AlertDialog.Builder mDialogBuilder;
	static AlertDialog mDialog;
	static boolean mbUserAcceptedTerms = false;
	static Activity mActivityMainApp;
	/**
	 * Set at the start of each DisplayGeoLocationDialog call; WritePreferences reads it and
	 * mActivityMainApp, so it only works after that call.
	 */
	static int miVersion;
	static String strGeoLocationTextFilename = "GeoLocationText";
	static String strKeyName = "EulaAcceptanceVersion";
	static String strValueName = "EulaAccepted";
	
	/**
	 * Returns true only when the notice was already accepted; when the dialog is shown it returns
	 * false at once, and acceptance then arrives later through the button listener.
	 */
	public static boolean DisplayGeoLocationDialog( final BrightestFlashlightMain activityMainApp, final int iVersion, final LocationValet locationValet )
	{
		boolean bResult = false;

		miVersion = iVersion;
		mActivityMainApp = activityMainApp;
		
		if( Globals.DEBUGFORCESHOWEULA )
		{
			// Resets the stored flag so the check below reads false and the dialog always appears.
			WritePreferences( false );
		}

		mbUserAcceptedTerms = isGeoLocationNoticeAlreadyAccepted( activityMainApp, iVersion );

		if( !mbUserAcceptedTerms )
		{
			//Build the dialog
			mDialogBuilder = new AlertDialog.Builder( activityMainApp );
			Resources res = activityMainApp.getResources();
            String strDialogTitle = res.getString(R.string.app_name);
			mDialogBuilder.setTitle( strDialogTitle );
			mDialogBuilder.setCancelable( true );
            String strAcceptButton = res.getString(R.string.EulaButtonAccept);
			mDialogBuilder.setPositiveButton( strAcceptButton, new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int which )
				{
					mbUserAcceptedTerms = true;
					WritePreferences( true );

					if( locationValet != null )
					{
						// Location acquisition starts only after acceptance; a null valet just
						// skips this step.
						locationValet.startAquire(true);
					}

					activityMainApp.setUpAndShowAds();

					if( activityMainApp.mmHandler != null )
					{
						activityMainApp.mmHandler.onResume();
					}
				}
			}
			);
            String strRefuseButton = res.getString(R.string.EulaButtonRefuse);
			mDialogBuilder.setNegativeButton( strRefuseButton, new DialogInterface.OnClickListener()
			{

				public void onClick( DialogInterface dialog, int which )
				{
					// Refusing stores false, so the dialog appears again on the next launch with
					// this version.
					WritePreferences( false );
					mActivityMainApp.finish();
				}
			}
			);
			mDialogBuilder.setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel( DialogInterface dialog )
				{
					WritePreferences( false );
					mActivityMainApp.finish();
				}
			}
			);
			CharSequence charSeq = LocalizedFileReader.LoadLocalizedFile( strGeoLocationTextFilename, mActivityMainApp );
			mDialogBuilder.setMessage( charSeq );
			
			// A failure to show is only logged; the method still returns false and no listener
			// will run.
			try
			{
				mDialog = mDialogBuilder.show();
			}
			catch( Exception e )
			{
				Log.e( TAG, "Dialog create/show failed.  Exception data: " + e.getMessage() );
			}
		}
		else
		{
			bResult = mbUserAcceptedTerms;
		}
		return bResult;
	}


	static boolean isGeoLocationNoticeAlreadyAccepted( Activity activityMainApp, int iVersion )
	{
		//Scheme: Key is EulaAcceptanceVersion + version number
		String strEulaVerKey = strKeyName + String.valueOf( iVersion );//incrementing EULA versions will cause a full reading of EULA again.
		// The version is part of the preferences file name, so version 3 reads file
		// EulaAcceptanceVersion3; a new version finds no stored flag and gets the default false.
		SharedPreferences preferences = activityMainApp.getSharedPreferences( strEulaVerKey, Activity.MODE_PRIVATE );
		boolean bAlreadyAccepted = preferences.getBoolean( strValueName, false );
		return bAlreadyAccepted;
	}

	private static void WritePreferences( boolean bAccepted )
	{
		String strEulaVerKey = strKeyName + String.valueOf( miVersion );//incrementing EULA versions will cause a full reading of EULA again.
		SharedPreferences preferences = mActivityMainApp.getSharedPreferences( strEulaVerKey, Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean( strValueName, bAccepted );
		editor.commit();
	}

}
