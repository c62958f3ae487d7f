/*
 * Stand-in for the ad SDK's entry point (no registry serves that SDK). There is no ad service to
 * start, so initialize() does nothing; getDefaultAdId() gives the view id that the ad view takes.
 */
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK
{
	private static final int DEFAULT_AD_ID = 0x4d4d;

	public static void initialize(Context context)
	{
	}

	public static int getDefaultAdId()
	{
		return DEFAULT_AD_ID;
	}
}
