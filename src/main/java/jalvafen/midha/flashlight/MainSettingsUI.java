/*
 * A RelativeLayout overlay that shows a gear settings button at the bottom centre, fades it
 * between hidden, transparent, solid and pressed looks, and opens the settings categories dialog
 * when the button is tapped. attachToLayout must run first: it creates the two stacked gear
 * images, the measurement controls that the font-size methods read, and adds this view to the
 * given parent. One mState value is shared by the public fade methods, the animation listeners,
 * onTouchEvent and a Handler timer. That timer fades a solid button back to transparent 8 seconds
 * after the last restart. The background colour and drawable variants follow a display preference
 * that showTransparent reads.
 */
package jalvafen.midha.flashlight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainSettingsUI extends RelativeLayout {

	
	private static final String LOG_TAG = "MainSettingsUI";
	
	/**
	 * Set in attachToLayout; touch handling and the font-size methods call into it, so they need
	 * attachToLayout to have run.
	 */
	BrightestFlashlightMain mActivityParent = null;

	ImageView mViewSettingsTransparentIcon = null;
	/**
	 * The solid gear: it sits exactly over the transparent gear and starts at alpha 0, so only the
	 * transparent one shows until a fade animation brings this one in.
	 */
	ImageView mViewSettingsSolidIcon = null;
	ImageView mViewSettingsIcon = null;

	/**
	 * Pixel slack around the solid gear's bounds for touch tests; for an icon spanning x 100 to
	 * 175, x from 70 to 205 still counts as near the button.
	 */
	private final int miBuffer = 30;
	
	private ImageView mWhiteCalcTitlebarIcon = null;
	private TextView mWhiteTextTitlebar = null;
	private PictureListControl mWhiteTextCalcControl = null;

	
	/**
	 * IDs let the RelativeLayout rules in attachToLayout refer to these views (ABOVE,
	 * ALIGN_BOTTOM, RIGHT_OF).
	 */
	private final int miViewSettingsTransparentIconID = 801;
	private final int miViewSettingsIconID = 802;
	
	private final int miWhiteCalcTitlebarIconID = 806;
	private final int miWhiteTextTitlebarID = 807;
	private final int miWhiteTextCalcControlID = 808;
	
	/**
	 * FADING_* values mark an animation in flight; the matching listener moves to the resting
	 * state when it ends, unless another transition has changed mState meanwhile.
	 */
	private enum State {
		INVISIBLE,
		FADING_INVISIBLE_TO_TRANSPARENT,
		TRANSPARENT,
		FADING_TRANSPARENT_TO_SOLID,
		SOLID,
		FADING_SOLID_TO_TRANSPARENT,
		SELECTED,
		FADING_SOLID_TO_INVISIBLE
	};
	
	/**
	 * Starting INVISIBLE is what lets the first showTransparent run the fade-in.
	 */
	private State mState = State.INVISIBLE;
	
	/**
	 * Chooses between the normal and inverted drawables; it keeps its default of true until
	 * showTransparent reads the preference, so attachToLayout loads the white-background variants.
	 */
	public boolean mbIsBackgroundWhite = true;

	
	public MainSettingsUI(Context context) {
		super(context);
	}

	/**
	 * Children are added in dependency order, because each layout rule refers to the ID of a view
	 * created earlier; any exception is logged and leaves the layout partly built.
	 */
	public void attachToLayout(BrightestFlashlightMain activity, RelativeLayout layout) {
		try {
			Log.d(LOG_TAG, "attachToLayout");
			mActivityParent = activity;
		    
		    
			mViewSettingsTransparentIcon = new ImageView(activity);
			setTransparentIconResID();
			mViewSettingsTransparentIcon.setId(miViewSettingsTransparentIconID);
		    RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    relLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		    relLayoutParams.addRule(CENTER_HORIZONTAL);
		    relLayoutParams.setMargins(0,0, 0, 15); //Left / Top / Right / Bottom
		    addView(mViewSettingsTransparentIcon, relLayoutParams);
		    
			// Same position and margins as the transparent gear, so the two images overlap
			// exactly.
			mViewSettingsIcon = new ImageView(activity);
			setSolidButtonResID();
			mViewSettingsIcon.setId(miViewSettingsIconID);
			// mutate() gives this drawable its own state, so zeroing its alpha does not change
			// other drawables loaded from the same resource.
			mViewSettingsIcon.getDrawable().mutate().setAlpha(0);
		    relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    relLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		    relLayoutParams.addRule(CENTER_HORIZONTAL);
		    relLayoutParams.setMargins(0,0, 0, 15); //Left / Top / Right / Bottom
		    addView(mViewSettingsIcon, relLayoutParams);
		    
			// Full-width control above the gear; CalcMaxControlFontSize measures its mTextLabel,
			// never its text content.
			mWhiteTextCalcControl = new PictureListControl(mActivityParent);
	        mWhiteTextCalcControl.initialize(R.drawable.settings_white_icon_50x50, R.drawable.settings_white_icon_50x50, R.drawable.settings_white_icon_50x50, 
	                                         R.drawable.settings_white_icon_50x50, R.string.SettingsSpaceLabel, 
	                                         Globals.fControlTextSize, mActivityParent);
	        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        relLayoutParams.addRule(RelativeLayout.ABOVE, mViewSettingsIcon.getId());
	        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        relLayoutParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins); //left / top / right / bottom

		    mWhiteTextCalcControl.setId(miWhiteTextCalcControlID);
		    addView(mWhiteTextCalcControl, relLayoutParams);

			
			mWhiteCalcTitlebarIcon = new ImageView(mActivityParent);
			mWhiteCalcTitlebarIcon.setImageResource(R.drawable.settings_white_icon_50x50);
	        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        relLayoutParams.addRule(RelativeLayout.ABOVE, mWhiteTextCalcControl.getId());
	        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        relLayoutParams.setMargins(Globals.iTitlebarIconMarginLeft, Globals.iTitlebarIconMarginsTop, Globals.iTitlebarIconMarginsRight, Globals.iTitlebarIconMarginsBottom); //Left / Top / Right / Bottom
	        mWhiteCalcTitlebarIcon.setId(miWhiteCalcTitlebarIconID);
		    addView(mWhiteCalcTitlebarIcon, relLayoutParams);
			
			
			mWhiteTextTitlebar = new TextView(mActivityParent);
			// Only a placeholder; CalcMaxDialogFontSize reads this view's width, padding and
			// paint, not its text.
			mWhiteTextTitlebar.setText(" ");
			mWhiteTextTitlebar.setTextSize(Globals.fDialogTitleTextSize);
			mWhiteTextTitlebar.setTextColor(Color.WHITE);
			relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, mWhiteCalcTitlebarIcon.getId());
	        relLayoutParams.addRule(RelativeLayout.RIGHT_OF, mWhiteCalcTitlebarIcon.getId());
	        relLayoutParams.setMargins(Globals.iTitlebarTextLeftMargins, Globals.iTitlebarTextTopMargins, Globals.iTitlebarTextRightMargins, Globals.iTitlebarTextBottomMargin); //Left / Top / Right / Bottom
	        mWhiteTextTitlebar.setId(miWhiteTextTitlebarID);
		    addView(mWhiteTextTitlebar, relLayoutParams);
	        
		    // This layout joins the caller's parent at bottom centre with full height, so touches
		    // anywhere in its column reach onTouchEvent.
		    relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		    relLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		    relLayoutParams.addRule(CENTER_HORIZONTAL);
		    layout.addView(this, relLayoutParams);
		    
		}
        catch (Exception e) {
        	Log.e(LOG_TAG, "Exception in attachToLayout()", e);
			e.printStackTrace();
		}
		
	}

	/**
	 * The preference (default true, meaning white) is read on every call, so the background and
	 * drawables follow the current setting even when no fade starts; only from INVISIBLE does the
	 * fade-in start.
	 */
	public void showTransparent() {
		try {
			Log.d(LOG_TAG, "showTransparent");
			boolean bScreen = Globals.ReadPreferenceBoolWithDefault(mActivityParent, Globals.strSettingsDisplayKeyName, Globals.strScreenValueName, true);
			if (bScreen) {
				this.setBackgroundColor(Color.WHITE);
				mbIsBackgroundWhite = true;
			}
			else {
				this.setBackgroundColor(Color.BLACK);
				mbIsBackgroundWhite = false;
			}
			setTransparentIconResID();
			setSolidButtonResID();
			// setSolidButtonResID has just loaded a new drawable, so its alpha is zeroed again to
			// keep the solid gear hidden beneath the transparent one.
			mViewSettingsIcon.getDrawable().mutate().setAlpha(0);
			
			if (mState == State.INVISIBLE) {
			    Animation animFadeInvToTransp = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_fade_invisible_to_transparent);
			    animFadeInvToTransp.setAnimationListener(animListenerInvisibleToTransparent);
			    // Fill-after keeps the end state of the animation on screen; without it the icon
			    // would snap back to its pre-animation look.
			    animFadeInvToTransp.setFillAfter(true);
			    mState = State.FADING_INVISIBLE_TO_TRANSPARENT;
			    mViewSettingsTransparentIcon.startAnimation(animFadeInvToTransp);
			}
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in showTransparent()", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * The timer restarts on every call, but the fade runs only from TRANSPARENT; the drawable is
	 * reloaded so the solid gear no longer carries the zero alpha set in showTransparent.
	 */
	public void fadeTransparentToSolid() {
		try {
			Log.d(LOG_TAG, "fadeTransparentToSolid");
			setSolidButtonResID();
			// Killing before setting keeps at most one pending timer callback; posting the same
			// Runnable twice would fire the fade twice.
			killTimer();
			setDialogTimer();
				if (mState == State.TRANSPARENT) {
				    Animation animFadeInvToSolid = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_mainui_fade_button_invisible_to_solid);
				    animFadeInvToSolid.setAnimationListener(animListenerTransparentToSolid);
				    animFadeInvToSolid.setFillAfter(true);
					mState = State.FADING_TRANSPARENT_TO_SOLID;
					mViewSettingsIcon.startAnimation(animFadeInvToSolid);
				}
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in fadeTransparentToSolid()", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Usually reached from the timer; it cross-fades the solid gear out and the transparent gear
	 * back in, and only the solid gear's animation has a listener, which settles mState.
	 */
	public void fadeSolidToTransparent() {
		try {
			Log.d(LOG_TAG, "fadeSolidToTransparent");
			setSolidButtonResID();
			if (mState == State.SOLID || mState == State.SELECTED) {
				killTimer();
			    Animation animFadeOut = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_fade_to_invisible);
			    animFadeOut.setAnimationListener(animListenerSolidToTransparent);
			    animFadeOut.setFillAfter(true);
			    mState = State.FADING_SOLID_TO_TRANSPARENT;
			    mViewSettingsIcon.startAnimation(animFadeOut);
				
			    Animation animFadeIn = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_fade_invisible_to_transparent);
				animFadeIn.setFillAfter(true);
				mViewSettingsTransparentIcon.startAnimation(animFadeIn);
					
			}
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in fadeSolidToTransparent()", e);
			e.printStackTrace();
		}
	}

	/**
	 * Runs from any state; both gears fade out together, and animListenerHide, attached to the
	 * solid gear's animation only, sets INVISIBLE and disables this view at the end.
	 */
	public void fadeToInvisible() {
		try {
			Log.d(LOG_TAG, "fadeToInvisible");
			killTimer();
				Animation animFadeOut = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_fade_to_invisible);
				animFadeOut.setAnimationListener(animListenerHide);
				animFadeOut.setFillAfter(true);
				mState = State.FADING_SOLID_TO_INVISIBLE;
				mViewSettingsIcon.startAnimation(animFadeOut);
				
				animFadeOut = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_fade_to_invisible);
				animFadeOut.setFillAfter(true);
				mState = State.FADING_SOLID_TO_INVISIBLE;
				mViewSettingsTransparentIcon.startAnimation(animFadeOut);
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in fadeToInvisible()", e);
			e.printStackTrace();
		}
	}

	/**
	 * Picks the transparent gear variant that contrasts with the current background.
	 */
	private void setTransparentIconResID() {
		try {
			if (mbIsBackgroundWhite) {
				mViewSettingsTransparentIcon.setImageResource(R.drawable.settings_gear_button_transparent230_75x75);
			}
			else {
				mViewSettingsTransparentIcon.setImageResource(R.drawable.settings_gear_button_transparent200_inverted_75x75);
			}
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in setTransparentIconResID()", e);
			e.printStackTrace();
		}
	}
	
	private void setSolidButtonResID() {
		try {
			if (mbIsBackgroundWhite) {
				mViewSettingsIcon.setImageResource(R.drawable.settings_gear_button_75x75);
			}
			else {
				mViewSettingsIcon.setImageResource(R.drawable.settings_gear_button_inverted_75x75);
			}
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in setSolidButtonResID()", e);
			e.printStackTrace();
		}
	}

	/**
	 * The pressed-look variant shown while the button is SELECTED; touch release or leaving the
	 * button restores the normal drawable.
	 */
	private void setSolidButtonSelectedResID() {
		try {
			if (mbIsBackgroundWhite) {
				mViewSettingsIcon.setImageResource(R.drawable.settings_gear_button_selected_75x75);
			}
			else {
				mViewSettingsIcon.setImageResource(R.drawable.settings_gear_button_selected_inverted_75x75);
			}
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in setSolidButtonResID()", e);
			e.printStackTrace();
		}
	}

	private AnimationListener animListenerInvisibleToTransparent = new AnimationListener() {
	
		public void onAnimationEnd(Animation arg0) {

			try {
				mState = State.TRANSPARENT;
			}
	        catch (Exception e) {
				Log.e(LOG_TAG, "animListenerInvisibleToTransparent.onAnimationEnd() Failed" , e);
				e.printStackTrace();
			}
			
		}
	
		public void onAnimationRepeat(Animation animation) {
		}
	
		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * Promotes to SOLID only if no other transition (for example fadeToInvisible) took over while
	 * the fade ran.
	 */
	private AnimationListener animListenerTransparentToSolid = new AnimationListener() {
		
		public void onAnimationEnd(Animation arg0) {
	
			try {
				Log.d(LOG_TAG, "animListenerTransparentToSolid.onAnimationEnd");
				
				if (mState == State.TRANSPARENT || mState == State.FADING_TRANSPARENT_TO_SOLID) {
					mState = State.SOLID;
				}
			}
	        catch (Exception e) {
				Log.e(LOG_TAG, "animListenerTransparentToSolid.onAnimationEnd() Failed" , e);
				e.printStackTrace();
			}
			
		}
	
		public void onAnimationRepeat(Animation animation) {
		}
	
		public void onAnimationStart(Animation animation) {
		}
	};

	private AnimationListener animListenerSolidToTransparent = new AnimationListener() {
		
		public void onAnimationEnd(Animation arg0) {
	
			try {
				// A touch that selected the button during the fade keeps its state.
				if (mState == State.FADING_SOLID_TO_TRANSPARENT) {
					mState = State.TRANSPARENT;
				}
			}
	        catch (Exception e) {
				Log.e(LOG_TAG, "animListenerSolidToTransparent.onAnimationEnd() Failed" , e);
				e.printStackTrace();
			}
			
		}
	
		public void onAnimationRepeat(Animation animation) {
		}
	
		public void onAnimationStart(Animation animation) {
		}
	};
	
	/**
	 * Ends the hide sequence; the listeners run on the UI thread, after the animation finishes.
	 */
	private AnimationListener animListenerHide = new AnimationListener() {
		
		public void onAnimationEnd(Animation arg0) {
	
			try {
				mState = State.INVISIBLE;
				disableDialog();
			}
	        catch (Exception e) {
				Log.e(LOG_TAG, "animListenerHide.onAnimationEnd() Failed" , e);
				e.printStackTrace();
			}
			
		}
	
		public void onAnimationRepeat(Animation animation) {
		}
	
		public void onAnimationStart(Animation animation) {
		}
	};

	private void disableDialog() {
		try {
			setEnabled(false);
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in disableDialog()", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false only while hidden or hiding, so those touches pass to the views underneath;
	 * every other path, including a caught exception, consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    try {
	    	if (mState == State.INVISIBLE || mState == State.FADING_SOLID_TO_INVISIBLE) {
	    		return false;
	    	}
	    	
		    float fX = event.getX();
		    float fY = event.getY();
		    Integer iX = (int)fX;
		    Integer iY = (int)fY;
		    
	    	// Any press keeps the activity's countdown and the 8 second fade timer alive; a press
	    	// on a transparent button only fades it to solid, so selecting needs a second press.
	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    		mActivityParent.resetCountdownTimer();

	    		killTimer();
				setDialogTimer();
				if (mState == State.TRANSPARENT) {
					fadeTransparentToSolid();
					return true;
				}
	    	}
	    	
	    	
	    	
	    	// A cancelled gesture drops the pressed look without producing a tap.
	    	if (event.getAction() == MotionEvent.ACTION_CANCEL) {
	    		if (mState == State.SELECTED) {
	    			Log.d(LOG_TAG, "Received Touch-CANCEL");
	    			Log.d(LOG_TAG, "CANCEL x=" + iX.toString() + "  CANCEL y=" + iY.toString());
			    	setSolidButtonResID();
			    	mState = State.SOLID;
	    		}
	    	}
	    	
	    	// The solid gear's bounds are in this layout's coordinates, the same frame as
	    	// event.getX and getY.
	    	int iIconLeft = mViewSettingsIcon.getLeft();
	    	int iIconRight = mViewSettingsIcon.getRight();
	    	int iIconTop = mViewSettingsIcon.getTop();
	    	int iIconBottom = mViewSettingsIcon.getBottom();

	    	// Outside the buffered bounds any gesture ends the selection; with right edge 175 and
	    	// miBuffer 30, x = 210 exceeds 205 and lands here.
	    	if (fX < iIconLeft - miBuffer || fX > iIconRight + miBuffer || fY < iIconTop - miBuffer || fY > iIconBottom + miBuffer) {
	    		if (mState == State.SELECTED) {
	    			Integer iAction = event.getAction();
	    			Log.d(LOG_TAG, "Received ACTION=" + iAction.toString() + "  Terminating Selection");
	    			Log.d(LOG_TAG, "ACTION x=" + iX.toString() + "  ACTION y=" + iY.toString());
				    
		    	}
		    	setSolidButtonResID();
		    	mState = State.SOLID;
	    		return true;
	    	}

	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    		Log.d(LOG_TAG, "Received Touch-DOWN");
		    	Log.d(LOG_TAG, "DOWN x=" + iX.toString() + "  DOWN y=" + iY.toString());
	    		// Selection starts only on a press strictly inside the real icon bounds; a press
	    		// in the buffer zone leaves mState unchanged.
	    		if (fX > iIconLeft && fX < iIconRight && fY > iIconTop && fY < iIconBottom) {
	    			setSolidButtonSelectedResID();
	    			mState = State.SELECTED;
	    		}
	    	}	    	
	    	

	    	// A release counts as a tap only if the button is still SELECTED and the release falls
	    	// within the buffered bounds; the pressed look is cleared first in every case.
	    	if (event.getAction() == MotionEvent.ACTION_UP) {
	    		Log.d(LOG_TAG, "Received Touch-UP");
		    	Log.d(LOG_TAG, "UP x=" + iX.toString() + "  UP y=" + iY.toString());
		    	Integer iState = mState.ordinal();
		    	Log.d(LOG_TAG, "mState=" + iState.toString());
			    setSolidButtonResID();

			    if (fX > iIconLeft - miBuffer && fX < iIconRight + miBuffer && fY > iIconTop - miBuffer && fY < iIconBottom + miBuffer) {
			    	if (mState == State.SELECTED) {
			    		
			    		Log.d(LOG_TAG, "Tap Generated");
			    		Log.d(LOG_TAG, "UP x=" + iX.toString() + "  UP y=" + iY.toString());
				    	// The button hides before the categories dialog is requested, so it is not
				    	// selectable behind the dialog.
				    	fadeToInvisible();
			    		
				    	mActivityParent.showSettingsCategoriesDialog();
			    	}
			    }
			    else {
			    	mState = State.SOLID;
			    }
	    	}
	    	
	    	

	    }
        catch (Exception e) {
 			Log.e(LOG_TAG, "onTouchEvent() Failed", e);
			e.printStackTrace();
		}

		return true;
	}
	
	
	/**
	 * Created with no Looper argument, so it uses the looper of the thread that builds this view,
	 * and the timer Runnable runs on that thread.
	 */
	protected Handler mHandlerTransitionTimer = new Handler();
	
	/**
	 * Created once and reused, so killTimer can remove the pending callback by identity.
	 */
	Runnable mRunnable = null;
	
	/**
	 * Posts the fade 8000 ms ahead without cancelling any earlier post; callers run killTimer
	 * first.
	 */
	protected void setDialogTimer() {
		try {
			if (mRunnable ==  null) {
				mRunnable = new Runnable() {
					public void run() {
						try {
							fadeSolidToTransparent();
						}
				        catch (Exception e) {
							Log.e(LOG_TAG, "run() Runnable Timer ObjectFailed" , e);
							e.printStackTrace();
						}
					}
				};
			}
			
    	
			int iMilliseconds = 8 * 1000;
			
			mHandlerTransitionTimer.postDelayed(mRunnable, iMilliseconds);
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "setTimer() Failed" , e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Does nothing before the first setDialogTimer, since mRunnable is still null.
	 */
	private void killTimer() {
    	try 
    	{
    	    if(mRunnable != null) 
    	    {
    	    	mHandlerTransitionTimer.removeCallbacks(mRunnable);    	    	
    	    }
    	}
        catch (Exception e) {
			Log.e(LOG_TAG, "killTimer() Failed" , e);
			e.printStackTrace();
		}
	}
	
	/**
	 * For each of the four dialog titles the size steps down by 1 from the current result until
	 * the title fits the titlebar width minus padding, so the result is the largest size that fits
	 * every title, floored at the minimum. Example: preferred 24 and 200 px free, a title
	 * measuring 230, 210 and 195 at 24, 23 and 22 gives 22, and the next title starts from 22. A
	 * width of 0, before layout, skips every title and returns the preferred size.
	 */
	public float CalcMaxDialogFontSize() {
			 
		float fTextSizeToReturn = Globals.fPreferredDialogTitleTextSize;
		try {
	        
			int iArrayDialogResID[] =  {R.string.SettingsCategoriesDialogTitle, R.string.SettingsSoundDialogTitle, 
					                R.string.SettingsTimerDialogTitle, R.string.SettingsDisplayDialogTitle};
         
			Resources res =mActivityParent.getResources();
			Paint paintCheckSize = new Paint();
			// A copy of the titlebar's paint, so changing its text size does not alter the visible
			// TextView.
			paintCheckSize.set(mWhiteTextTitlebar.getPaint());
        
			int iNumStrings = iArrayDialogResID.length;
			for (int i=0; i < iNumStrings; i++) {
				String strTitleToCheck = res.getString(iArrayDialogResID[i]);

				int iTextControlWidth = mWhiteTextTitlebar.getWidth();
				if (iTextControlWidth > 0) {
                    int iAvailableWidth = iTextControlWidth - 
				    						mWhiteTextTitlebar.getPaddingLeft() - mWhiteTextTitlebar.getPaddingRight();
                    float fTextSizeToCheck = fTextSizeToReturn;
                    float fMeasuredSize = 0.0f;
                    do {
                    	paintCheckSize.setTextSize(fTextSizeToCheck);
                    	fMeasuredSize = paintCheckSize.measureText(strTitleToCheck);
                    	if (fMeasuredSize <= iAvailableWidth) {
                    		if (fTextSizeToCheck < fTextSizeToReturn) {
                    			fTextSizeToReturn = fTextSizeToCheck;
                    		}
                    		break;
                    	}
                    	fTextSizeToCheck -= 1.0f;
                    	// Once even the minimum size is too wide the minimum is returned for that
                    	// title, so later titles start there too.
                    	if (fTextSizeToCheck < Globals.fMinAllowedDialogTitleTextSize) {
                    		fTextSizeToReturn = Globals.fMinAllowedDialogTitleTextSize;
                    		break;
                    	}
                    } while (fTextSizeToCheck >= Globals.fMinAllowedDialogTitleTextSize);
				}
			} 
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "CalcMaxDialogFontSize() Failed" , e);
			e.printStackTrace();
			return Globals.fPreferredDialogTitleTextSize;
		}

		return fTextSizeToReturn;
	}
	
	/**
	 * Same step-down search over ten control labels, measured against the PictureListControl's
	 * label, starting at 80% of the dialog title size; a title size of 20 starts the search at 16.
	 * An exception returns the preferred control size instead.
	 */
	public float CalcMaxControlFontSize() {
		 
		float fTextSizeToReturn;
		try {
	        
			int iArrayControlResID[] =  {R.string.SettingsSoundLabel, R.string.SettingsTimerLabel, 
					                R.string.SettingsDisplayLabel, R.string.SettingsSilentModeLabel, 
					                R.string.Settings2MinutesLabel, R.string.Settings10MinutesLabel, 
					                R.string.SettingsNeverLabel, R.string.SettingsCameraLEDLabel, 
					                R.string.SettingsScreenLabel, R.string.SettingsOtherLightsLabel};
         
			fTextSizeToReturn = Globals.fDialogTitleTextSize * 0.80f;
			
			Resources res =mActivityParent.getResources();
			Paint paintCheckSize = new Paint();
			paintCheckSize.set(mWhiteTextCalcControl.mTextLabel.getPaint());
        
			int iNumStrings = iArrayControlResID.length;
			for (int i=0; i < iNumStrings; i++) {
				String strTitleToCheck = res.getString(iArrayControlResID[i]);

				int iTextControlWidth = mWhiteTextCalcControl.mTextLabel.getWidth();
				if (iTextControlWidth > 0) {
                    int iAvailableWidth = iTextControlWidth - 
				    						mWhiteTextCalcControl.mTextLabel.getPaddingLeft() - mWhiteTextCalcControl.mTextLabel.getPaddingRight();
                    float fTextSizeToCheck = fTextSizeToReturn;
                    float fMeasuredSize = 0.0f;
                    do {
                    	paintCheckSize.setTextSize(fTextSizeToCheck);
                    	fMeasuredSize = paintCheckSize.measureText(strTitleToCheck);
                    	if (fMeasuredSize <= iAvailableWidth) {
                    		if (fTextSizeToCheck < fTextSizeToReturn) {
                    			fTextSizeToReturn = fTextSizeToCheck;
                    		}
                    		break;
                    	}
                    	fTextSizeToCheck -= 1.0f;
                    	if (fTextSizeToCheck < Globals.fMinAllowedControlTextSize) {
                    		fTextSizeToReturn = Globals.fMinAllowedControlTextSize;
                    		break;
                    	}
                    } while (fTextSizeToCheck >= Globals.fMinAllowedControlTextSize);
				}
			} 
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "CalcMaxControlFontSize() Failed" , e);
			e.printStackTrace();
			return Globals.fPreferredControlTextSize;
		}

		return fTextSizeToReturn;
	}
	
	/**
	 * Hides the three views that exist only for the font-size measurements; they stay in the
	 * layout, so their widths remain readable.
	 */
	public void hideMeasurementControls() {
		try {
			mWhiteCalcTitlebarIcon.setVisibility(View.INVISIBLE);
			mWhiteTextTitlebar.setVisibility(View.INVISIBLE);
			mWhiteTextCalcControl.setVisibility(View.INVISIBLE);
		}
        catch (Exception e) {
			Log.e(LOG_TAG, "Exception in hideMeasurementControls()", e);
			e.printStackTrace();
		}
	}	
}
