/*
 * Stand-in for the ad SDK's ad request (no registry serves that SDK). It keeps the user location
 * that the app hands over for targeting; nothing is sent anywhere.
 */
package com.millennialmedia.android;

import android.location.Location;

public class MMRequest
{
	private static Location sUserLocation = null;

	public static void setUserLocation(Location location)
	{
		sUserLocation = location;
	}

	public static Location getUserLocation()
	{
		return sUserLocation;
	}
}
