/*
 * Stand-in for the ad SDK's ad view (no registry serves that SDK). It is a plain View that the
 * layout can hold and that remembers its placement settings; getAd() makes no network request
 * and shows no ad.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View
{
	private String mApid;
	private MMRequest mRequest;
	private int miAdWidth;
	private int miAdHeight;

	public MMAdView(Context context)
	{
		super(context);
	}

	public void setApid(String apid)
	{
		mApid = apid;
	}

	public void setMMRequest(MMRequest request)
	{
		mRequest = request;
	}

	public void setWidth(int width)
	{
		miAdWidth = width;
	}

	public void setHeight(int height)
	{
		miAdHeight = height;
	}

	/** Asks for a new ad: without the ad service there is none, so the view is only redrawn. */
	public void getAd()
	{
		invalidate();
	}
}
