package jalvafen.midha.flashlight;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

class LocalizedFileReader
{

	private static final String TAG = "LocalizedFileReader";

	/**
	 * Searches for a given localized text file and returns it in order of preference.
	 * @param strFileName the file name, relative to the locale directories in assets
	 * @return the file contents, or an empty sequence if no file could be read
	 */
	public static CharSequence LoadLocalizedFile( String strFileName, Activity activity )
	{
		//The unlocalized file is used if all else fails.
		Locale locale = Locale.getDefault();//Will yield something like es_US.
		// For es_US, the lookup order is "es_US/GeoLocationText", then "es/GeoLocationText", then
		// "GeoLocationText". An empty file counts as missing, so the search falls through to the
		// next candidate.
		String strLanguageCode = locale.getLanguage();//Ex.: es
		String strFullLocale = locale.toString();//Ex.: es_US
		CharSequence charSequence;

		String strFilePath = strFullLocale + "/" + strFileName;
		//Try full locale first
		charSequence = LoadExactFile( strFilePath, activity );

		//Try language only
		if( charSequence.length() == 0 )
		{
			strFilePath = strLanguageCode + "/" + strFileName;
			charSequence = LoadExactFile( strFilePath, activity );
		}

		//As a final check, just take in the unlocalized one
		if( charSequence.length() == 0 )
		{
			charSequence = LoadExactFile( strFileName, activity );
		}

		// At this point all three paths failed or were empty. The empty result is still returned
		// and never null.
		if( charSequence.length() == 0 )
		{
			Log.e( TAG, "Text read  of " + strFileName + " FAILED.  " );
		}

		return charSequence;
	}

	/**
	 * Reads an exact file path and returns it as a charsequence.
	 * It is assumed that the file is in assets directory.
	 * The path MUST be relative to that.
	 * @param strFilePathName the asset path
	 * @return the file contents, or an empty sequence on failure
	 */
	public static CharSequence LoadExactFile( String strFilePathName, Activity activity )
	{
		CharSequence charSequence;
		AssetManager assetManager;
		InputStream is = null;
		BufferedReader bufReader;

		try
		{
			assetManager = activity.getAssets();
			is = assetManager.open( strFilePathName );
			// Assets must be UTF-16 encoded. Text in another encoding comes out garbled instead of
			// raising an error.
			bufReader = new BufferedReader( new InputStreamReader( is, "UTF-16" ) );
		}
		catch( IOException e )
		{
			//This state is common because it's always loading a file that might not exist.
			Log.d( TAG, "Text read  of " + strFilePathName + " failed.  Exception data: " + e.getMessage() );
			// A missing asset is the expected case here. Returning an empty result lets the caller
			// try the next path.
			return "";
		}
		try
		{

			String strLine;
			StringBuilder builder = new StringBuilder();
			charSequence = builder;
			// readLine strips line terminators, and each line gets a '\n' appended. Every
			// non-empty result therefore ends with a newline, and CRLF becomes LF.
			while( ( strLine = bufReader.readLine() ) != null )
			{
				builder.append( strLine );
				builder.append( '\n' );
			}
			if( bufReader != null )
				bufReader.close();
			Log.d( TAG, "Text read  of " + strFilePathName + " succeeded.  " );
		}
		catch( IOException e )
		{
			Log.d( TAG, "Text read  of " + strFilePathName + " failed.  Exception data: " + e.getMessage() );
			// Any partial text is discarded, so a failed read looks the same as a missing file.
			charSequence = "";
		}

		return charSequence;
	}

}
