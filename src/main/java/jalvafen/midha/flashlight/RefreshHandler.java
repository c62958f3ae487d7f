package jalvafen.midha.flashlight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.millennialmedia.android.MMAdView;

/**
 * Keeps the ad view refreshed while the activity runs: onResume() requests an ad at once and then
 * again every REFRESH_INTERVAL_MS, onPause() stops the refreshing.
 */
class RefreshHandler extends Handler
{
	static final int MSG_REFRESH_AD = 1;
	private static final long REFRESH_INTERVAL_MS = 60000;

	private final MMAdView mAdView;

	RefreshHandler(MMAdView adView)
	{
		super(Looper.getMainLooper());
		mAdView = adView;
	}

	@Override
	public void handleMessage(Message msg)
	{
		mAdView.getAd();
		sendEmptyMessageDelayed(MSG_REFRESH_AD, REFRESH_INTERVAL_MS);
	}

	public void onResume()
	{
		// Removing first keeps a single refresh chain however often the activity resumes.
		removeMessages(MSG_REFRESH_AD);
		sendEmptyMessage(MSG_REFRESH_AD);
	}

	public void onPause()
	{
		removeMessages(MSG_REFRESH_AD);
	}
}
