/*
 * Stand-in for the ad SDK's ad view (no registry serves that SDK). It is a plain View that the
 * layout can hold. Without the ad service there is nothing to configure or load: the setters
 * take the app's placement settings and keep none, and getAd() makes no request and shows no ad.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View
{
	public MMAdView(Context context)
	{
		super(context);
	}

	public void setApid(String apid)
	{
	}

	public void setMMRequest(MMRequest request)
	{
	}

	public void setWidth(int width)
	{
	}

	public void setHeight(int height)
	{
	}

	/** Asks for a new ad: without the ad service there is none, so the view is only redrawn. */
	public void getAd()
	{
		invalidate();
	}
}
