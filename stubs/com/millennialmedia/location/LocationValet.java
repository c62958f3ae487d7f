/*
 * Small working replacement for the ad SDK's location helper (no registry serves that SDK). It
 * asks Android's LocationManager for updates from the enabled providers and hands each location
 * that is better than the best one so far to the listener, together with the activity.
 */
package com.millennialmedia.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class LocationValet implements LocationListener
{
	public interface ILocationValetListener
	{
		void onBetterLocationFound(Activity activity, Location location);
	}

	private static final String TAG = "LocationValet";
	private static final long MIN_TIME_MS = 60000;
	private static final float MIN_DISTANCE_M = 100;
	/** A fix this much newer than the best one replaces it even when it is less accurate. */
	private static final long SIGNIFICANTLY_NEWER_MS = 2 * 60 * 1000;

	private final LocationManager mLocationManager;
	private final Activity mActivity;
	private final ILocationValetListener mListener;
	private Location mBestLocation = null;

	public LocationValet(Context context, Activity activity, ILocationValetListener listener)
	{
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * Requests updates from every enabled provider (GPS only when bUseGps is true). Returns false
	 * when no provider could be asked, for example with none enabled or without the permission.
	 */
	public boolean startAquire(boolean bUseGps)
	{
		boolean bStarted = false;
		List<String> providers = mLocationManager.getProviders(true);
		for (String provider : providers)
		{
			if (!bUseGps && LocationManager.GPS_PROVIDER.equals(provider))
				continue;
			try
			{
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
				bStarted = true;
			}
			catch (SecurityException | IllegalArgumentException ex)
			{
				Log.w(TAG, "No updates from provider " + provider, ex);
			}
		}
		return bStarted;
	}

	public void stopAquire()
	{
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (isBetterLocation(location))
		{
			mBestLocation = location;
			mListener.onBetterLocationFound(mActivity, location);
		}
	}

	private boolean isBetterLocation(Location location)
	{
		if (mBestLocation == null)
			return true;
		long lAgeDifference = location.getTime() - mBestLocation.getTime();
		if (lAgeDifference > SIGNIFICANTLY_NEWER_MS)
			return true;
		if (lAgeDifference < -SIGNIFICANTLY_NEWER_MS)
			return false;
		return location.getAccuracy() < mBestLocation.getAccuracy();
	}
}
