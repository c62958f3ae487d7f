/*
 * Abstract settings panel that fades in and out over the main layout. attachToLayout sets the
 * parent activity, builds the child views, and adds the panel hidden and disabled. A subclass
 * supplies the title resources and its top-left PictureListControl, then calls
 * afterLayoutChildControls to stack the separator, title icon and title text above that control.
 * fadeToSolid and fadeToInvisible drive mState through animations whose end listeners finish each
 * transition. An inactivity timer posted on a Handler hides the panel and asks the activity to
 * show the main settings dialog; every method logs and swallows its exceptions.
 */
package jalvafen.midha.flashlight;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class CustomDialog extends RelativeLayout 
{
	private static final String TAG = "CustomDialog";

	/**
	 * fadeToSolid and animListenerHiddenToSolid move HIDDEN to FADING_HIDDEN_TO_SOLID to SOLID;
	 * fadeToInvisible and animListenerHide move any other state to FADING_SOLID_TO_HIDDEN to
	 * HIDDEN.
	 */
	public enum State { HIDDEN,	FADING_HIDDEN_TO_SOLID,	SOLID, FADING_SOLID_TO_HIDDEN, ITEM_SELECTED }
	
	//Parents and children
	public BrightestFlashlightMain mActivityParent = null;

	/**
	 * Starting at HIDDEN matches the invisible panel that attachToLayout adds, so the first
	 * fadeToSolid plays the fade-in.
	 */
	public State mState = State.HIDDEN; 
	
    private boolean mbReturnIconHasFocus = false;
    protected boolean bInFocusedMode = false;
    
    //Gui controls
    protected ImageView mTitlebarIcon = null;
    protected ImageView mViewReturnIcon = null;
    protected TextView m_TextTitlebar = null;
    protected final int  mcolorTitleText = Color.rgb(0,0,0);
    private ImageView mTitlebarSeparator = null;
    
	/**
	 * Used as the separator's layout height in pixels, so the line is 5 px thick.
	 */
	private final int miTitlebarHeight = 5;
	protected int miTitleBarLineSeparatorMarginsTop = 0;  
    protected int miTitleBarLineSeparatorMarginsBottom = 15;
    protected int miTitleBarLineSeparatorMarginsLeftRight = 5; 
    
    /**
     * RelativeLayout rules refer to siblings by these ids, so they must differ from each other and
     * from the ids the subclass gives its own controls.
     */
    protected final int miTextTitlebarID = 100;
    protected final int miIconReturnID = 101;
    protected final int miIconTitlebarID = 102;
    protected final int miTitleBarSeparatorID = 103;

	/**
	 * 15000 ms gives 15 seconds; each fadeToSolid restarts the countdown, so the panel closes 15 s
	 * after the last one.
	 */
	protected int miDialogInactiveTimeout = 15000; //mSec. Module will close the setting dialog automatically if it didn't get user input within the given time.
    protected int iIconMargins = 15;
	protected int iReturnIconTopMargin = 0;

	protected final int colorSelected = Color.rgb(66,232,255);
	protected final int selTextRadius = 3;
	protected final int selDx = 0;
	protected final int selDy = 0;
	protected final int colorUnselected = Color.rgb(0,0,0);

	
	public CustomDialog(Context context) 
	{
		super(context);
		setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Builds the children and adds the panel to mainLayout; any exception is logged and the panel
	 * may be left partly built or not added.
	 */
	public void attachToLayout(BrightestFlashlightMain activity, RelativeLayout mainLayout)
	{
		try 
		{
			//These must be set first, before any local private variables/functions
			mActivityParent = activity;
			// The child views are created with mActivityParent as their Context, so it has to be
			// assigned before this call.
			instantiateChildControls();
			layoutChildControls();
		
			// The panel joins the layout invisible and disabled, which matches mState HIDDEN, so
			// nothing shows until fadeToSolid.
			setVisibility(View.INVISIBLE);
			setEnabled(false);
			
	        //Add this dialog to the main layout - must start invisible/disabled!
	        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams
	    			 (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) );
			
			// With wrap-content width and match-parent height, these rules centre the panel
			// horizontally against the parent's bottom edge.
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
	        mainLayout.addView(this, relLayoutParams);
		}
		catch (Exception e)
		{
		    Log.e(TAG, "Exception in attachToLayout()", e);
    		e.printStackTrace();	
		}
	}
	
	/**
	 * Calls the abstract resource getters, so subclass overrides run during attachToLayout; the
	 * title text size is in pixels taken from Globals.
	 */
	protected void instantiateChildControls()
	{
    	try
    	{
    		mTitlebarIcon = new ImageView(mActivityParent);
    		mTitlebarIcon.setImageResource(getTitlebarIconResID());
	
    		m_TextTitlebar = new TextView(mActivityParent);
   			m_TextTitlebar.setText(getTitlebarTextResID());	
   			m_TextTitlebar.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.fDialogTitleTextSize);     	
   			m_TextTitlebar.setTextColor(mcolorTitleText);	

   			mTitlebarSeparator = new ImageView(mActivityParent);
   			// The separator is a bare ImageView filled with the title colour; its size comes only
   			// from the layout params in afterLayoutChildControls.
   			mTitlebarSeparator.setBackgroundColor(mcolorTitleText);
   			
         	mViewReturnIcon = new ImageView(mActivityParent);
         	mViewReturnIcon.setImageResource(R.drawable.settings_return_75x75);
   			
    	}
    	catch (Exception e)
    	{
    	    Log.e(TAG, "Exception in instantiateChildControls()", e);
    		e.printStackTrace();
    	}	
	}
	
	/**
	 * Only the return icon is placed here, because the title elements are positioned relative to a
	 * control the subclass has not added yet.
	 */
	protected void layoutChildControls()
	{		
		try
		{							
            //Return button layout params: bottom + right of parent
            RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Margins are left, top, right, bottom: 15, 0, 15, 15 with the defaults.
            relLayoutParams.setMargins(iIconMargins, iReturnIconTopMargin, iIconMargins, iIconMargins);
	  	    mViewReturnIcon.setId(miIconReturnID);
            addView(mViewReturnIcon, relLayoutParams);   

		}
    	catch (Exception e)
    	{
    	    Log.e(TAG, "Exception in instantiateChildControls()", e);
    		e.printStackTrace();
    	}						
	}					

	protected abstract int getTitlebarIconResID();
	protected abstract int getTitlebarTextResID();

	protected abstract PictureListControl getTopLeftChildControl();

	public abstract void setControlsTextSize(float fNewSize);

	
	/**
	 * Must run after the subclass has added its top-left control with its id set, because the
	 * separator's ABOVE rule references that id. The result is a chain: separator above the
	 * control, icon above the separator, text bottom-aligned with the icon and to its right.
	 */
	protected void afterLayoutChildControls()
	{
		try
        {
            //Separator line layout params: top of the LEFT most horizontal line control
            PictureListControl pcTopLeftMost = getTopLeftChildControl();
            
            RelativeLayout.LayoutParams relLayoutParamsSeparator = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, miTitlebarHeight );
            relLayoutParamsSeparator.addRule(RelativeLayout.ABOVE, pcTopLeftMost.getId());
            relLayoutParamsSeparator.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // With the defaults this gives 5 px left and right, 0 top and 15 px below the
            // separator.
            relLayoutParamsSeparator.setMargins(miTitleBarLineSeparatorMarginsLeftRight, miTitleBarLineSeparatorMarginsTop, miTitleBarLineSeparatorMarginsLeftRight, miTitleBarLineSeparatorMarginsBottom);
            mTitlebarSeparator.setId(miTitleBarSeparatorID);
            addView(mTitlebarSeparator, relLayoutParamsSeparator);

            //Titlebar icon, above the separator
            RelativeLayout.LayoutParams relLayoutParamsBitmap = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            relLayoutParamsBitmap.addRule(RelativeLayout.ABOVE, mTitlebarSeparator.getId());
            relLayoutParamsBitmap.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relLayoutParamsBitmap.setMargins(Globals.iTitlebarIconMarginLeft, Globals.iTitlebarIconMarginsTop, Globals.iTitlebarIconMarginsRight, Globals.iTitlebarIconMarginsBottom);
            mTitlebarIcon.setId(miIconTitlebarID);
            addView(mTitlebarIcon, relLayoutParamsBitmap);
            
            //Text title, align bottom with text-bitmap, to right of text-bitmap
            RelativeLayout.LayoutParams relLayoutParamsText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            relLayoutParamsText.addRule(RelativeLayout.ALIGN_BOTTOM, mTitlebarIcon.getId());
            relLayoutParamsText.addRule(RelativeLayout.RIGHT_OF, mTitlebarIcon.getId());
            relLayoutParamsText.setMargins(Globals.iTitlebarTextLeftMargins, Globals.iTitlebarTextTopMargins, Globals.iTitlebarTextRightMargins, Globals.iTitlebarTextBottomMargin);
            m_TextTitlebar.setId(miTextTitlebarID);
            addView(m_TextTitlebar, relLayoutParamsText);
                   
        }   
       	catch (Exception e)
    	{
    	    Log.e(TAG, "Exception in afterLayoutChildControls()", e);
    		e.printStackTrace();
    	}        
	}
	
	/**
	 * Forcing SOLID here lets a following fadeToInvisible start its fade-out even if the panel was
	 * still fading in.
	 */
	protected void deselectAll()
	{
	  	try
	  	{
	     	mViewReturnIcon.setImageResource(R.drawable.settings_return_75x75);
	     	mState = State.SOLID;
		}
		catch (Exception e)
	    {
		    Log.e(TAG, "Exception in deselectAll()", e);
			e.printStackTrace();		   	    
	    }    	
	}
	
	public void setDialogTitleTextSize(float fNewSize)
	{
		try {
			// The size is taken in pixels, the same unit instantiateChildControls uses.
			m_TextTitlebar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fNewSize); 	
		} catch (Exception e) {
		    Log.e(TAG, "Exception in setDialogTitleTextSize()", e); 
	        e.printStackTrace();
		}
	}

	
	/**
	 * Shows the panel, enables it and brings it to the front, and restarts the inactivity timer on
	 * every call. The fade-in animation runs only when the panel is hidden or fading out.
	 */
	public void fadeToSolid()
	{
		Animation fadeToGo;
		
	    try
	    {
	        setVisibility(View.VISIBLE);
	        setEnabled(true);
	        bringToFront();
	        
	    	// Cancelling first keeps a single pending callback, so repeated calls push the
	    	// deadline out instead of stacking timeouts.
	    	killDialogTimer();
	        setDialogTimer();
	        	    	    	
	        //Start animating when hidden or fading out; a fade-in or a solid dialog is left as it is
	    	if ( mState == State.HIDDEN || mState == State.FADING_SOLID_TO_HIDDEN )
	    	{
	    		fadeToGo = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_categories_fade_hidden_to_solid);
	        	fadeToGo.setAnimationListener( animListenerHiddenToSolid );
	        	// Fill-after keeps the animation's final frame once it ends.
	        	fadeToGo.setFillAfter(true);
	        	// Setting the state before the animation starts means a fadeToInvisible called
	        	// mid-animation sees a fading state and reverses it, and a second fadeToSolid does
	        	// not restart the fade.
	        	mState = State.FADING_HIDDEN_TO_SOLID;		//Must be set to fading here.		
	        	startAnimation(fadeToGo);	            	    		
	    	} 
	   }
	   catch (Exception e)
	   {
		    Log.e(TAG, "Exception in fadeToSolid()", e); 
	        e.printStackTrace();
	    }    
	}
	
	public void fadeToInvisible()
	{
		Animation fadeToGo;
		
		try
		{		    
	        // A call while the panel is fading in reverses the fade; a call while it is hidden or
	        // already fading out does nothing.
	        if ( mState != State.HIDDEN && mState != State.FADING_SOLID_TO_HIDDEN )
	        {
	        	mState = State.FADING_SOLID_TO_HIDDEN;		//Must be set to fading here.		
	        	// Stops the timeout from firing again for a panel that is already going away.
	        	killDialogTimer();
	        	fadeToGo = AnimationUtils.loadAnimation(mActivityParent, R.anim.settings_fade_to_invisible);
	        	fadeToGo.setAnimationListener( animListenerHide );
	        	fadeToGo.setFillAfter(true);
	        	startAnimation(fadeToGo);
	        }            	
		}
		catch (Exception e)
		{
			    Log.e(TAG, "Exception in fadeToInvisible()", e);
		        e.printStackTrace();	   	    
	    }
	}
		    
	/**
	 * Promotes to SOLID only if the state is still fading in; if fadeToInvisible ran during the
	 * animation, the state stays FADING_SOLID_TO_HIDDEN.
	 */
	Animation.AnimationListener animListenerHiddenToSolid = new Animation.AnimationListener() 
	{ 
		@Override public void onAnimationStart(Animation animation) {}
		@Override public void onAnimationRepeat(Animation animation) {}
	    @Override public void onAnimationEnd(Animation animation) 
	    {
	    	try
	        {
	            if ( mState == State.FADING_HIDDEN_TO_SOLID )
	            	mState = State.SOLID;

	        }    		   
			catch (Exception e)
			{
			    Log.e(TAG, "animListenerHiddenToSolid.onAnimationEnd() Failed", e);
			    e.printStackTrace();	   	    
			}
	     }
	};  

    /**
     * Ends the hide transition when the fade-out animation finishes.
     */
    Animation.AnimationListener animListenerHide = new Animation.AnimationListener() 
    { 
        @Override public void onAnimationStart(Animation animation) {}
        @Override public void onAnimationRepeat(Animation animation) {}
        @Override public void onAnimationEnd(Animation animation) 
        {
        	try
        	{
                // A fade-in started during the fade-out has already changed mState, and it is left
                // alone here.
                if ( mState == State.FADING_SOLID_TO_HIDDEN )
                	mState = State.HIDDEN;
        	}
       		catch (Exception e)
        	{
            	Log.e(TAG, "animListenerHide.onAnimationEnd() Failed", e);
            	e.printStackTrace();	   	    
        	}
        }
    };  

    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so the
     * timeout runs on that thread.
     */
    protected Handler mHandlerTransitionTimer = new Handler();
    Runnable mRunnable = null;
    
    protected void setDialogTimer()
    {
    	//Start the inactivity timer that closes this dialog
    	try 
    	{
    		// The runnable is created once and reused, so removeCallbacks in killDialogTimer
    		// matches the same instance that was posted.
    		if (mRunnable == null)
    		{
    			mRunnable = new Runnable()
    			{
    				public void run()
    				{
    					try 
    					{
    						// deselectAll sets SOLID first, so the fadeToInvisible that follows
    						// always starts a fade-out before the activity shows the main settings
    						// dialog.
    						deselectAll();
    	    				fadeToInvisible();
    	    				mActivityParent.showMainSettingsDialog();    				
    					}
    					catch (Exception e)
    					{
    					    Log.e(TAG, "run() Runnable Timer ObjectFailed", e); 
    					    e.printStackTrace();	   	    
    					}    		
    				}
    			};
    		}
        	mHandlerTransitionTimer.postDelayed(mRunnable, miDialogInactiveTimeout);
    	}
		catch (Exception e)
		{
		    Log.e(TAG, "setDialogTimer() Failed", e);
		    e.printStackTrace();	   	    
		}
    }
        
    protected void killDialogTimer()
    {
    	//Cancel the pending inactivity timer
    	try 
    	{
	        // Before the first setDialogTimer no runnable exists, so there is nothing to cancel.
	        if ( mRunnable != null )
	        	mHandlerTransitionTimer.removeCallbacks(mRunnable);
    	}
		catch (Exception e)
		{
		    Log.e(TAG, "killDialogTimer() Failed", e);
		    e.printStackTrace();	   	    
		}
    }
    
    /**
     * Keeps the focus flag and the return icon's image in step; getReturnFocusState reports the
     * flag.
     */
    protected  void setReturnFocused(boolean bIsFocused)
    {
    	try
    	{
    		mbReturnIconHasFocus = bIsFocused;
    		if ( bIsFocused )
    			mViewReturnIcon.setImageResource(R.drawable.settings_return_focused_75x75);
    		else
    			mViewReturnIcon.setImageResource(R.drawable.settings_return_75x75);       	 		
    	} 
    	catch (Exception e)
    	{
    	    Log.e(TAG, "Exception in setReturnFocused()", e);
    		e.printStackTrace();		   	    
    	}
    }
    
    
    protected boolean getReturnFocusState()
    {
    	boolean bRet = false;
    	
    	try
    	{
    		bRet = mbReturnIconHasFocus;
   		} 
    	catch (Exception e)
    	{
    	    Log.e(TAG, "Exception in getReturnFocusState()", e);
    		e.printStackTrace();			   	    
    	}
    	
    	return bRet;	
    }

	
}
