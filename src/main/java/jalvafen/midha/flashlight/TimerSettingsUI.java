/*
 * Shows a settings dialog for choosing the auto-shutdown timeout: two minutes, ten minutes or
 * never. The choice is drawn from one stored preference as a radio group, and is saved back to
 * that preference and to Globals.iAutoShutdownTimeout whenever a different option is picked. Touch
 * input uses two phases: ACTION_DOWN highlights the control under the finger, and ACTION_UP
 * activates it only if the finger lifts over that same control. D-pad keys move a focus ring
 * through the three buttons and the return icon, and centre or right activates the focused
 * control. Every key event, and every touch event while the dialog is visible, restarts the dialog
 * timer and the parent's countdown.
 */
package jalvafen.midha.flashlight;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class TimerSettingsUI extends CustomDialog
{
    
	
	/*
	 * Private Data
	 */
	private static final String TAG = "TimerSettingsUI";
	
    /**
     * These stay null until instantiateChildControls runs, and every later method dereferences
     * them inside a try block.
     */
    private PictureListControl mTwoMinuteRadioButton = null;
    private PictureListControl mTenMinuteRadioButton = null;
    private PictureListControl mNeverRadioButton = null;
    
    // View IDs of the radio buttons
    private final int miTwoMinuteRadioButtonID = 5;
    /**
     * The ids must differ from each other and from the return icon's id, because
     * layoutChildControls chains the buttons with RelativeLayout.ABOVE rules that look views up by
     * id.
     */
    private final int miTenMinuteRadioButtonID = 6;
    private final int miNeverRadioButtonID = 7;
    
    /**
     * Records the control highlighted on ACTION_DOWN. receivedUpWhileSelected compares it with the
     * control under ACTION_UP, and deselectAll resets it to NONE.
     */
    private HitTest mItemSelected = HitTest.NONE;
    
    // Auto shutdown timeouts in milliseconds, -1 disables the timer
    private final int miTwoMinuteTimeout = 115000;
    /**
     * These values are matched by exact equality against the stored preference, so changing one
     * makes previously saved values stop matching that option.
     */
    private final int miTenMinuteTimeout = 595000;
    /**
     * A stored value of -1 selects the Never button, and -1 is written back when Never is chosen.
     */
    private final int miNeverTimeout = -1;
    
	
    
    /*
     * Constructor
     */
    public TimerSettingsUI(Context context)
	{
    	// Only the superclass is initialised here; the radio buttons are built later in
    	// instantiateChildControls.
    	super(context);
	}
    
    
    
	/*
	 * Overloaded Methods
	 */
	@Override 
	protected void instantiateChildControls()
    {
		// The superclass call must come first because it creates the return icon, which later
		// layout and hit testing rely on.
		try
		{
			// First, create the return icons
	        super.instantiateChildControls();
	        
	        
	        // Create the two minute object
	        mTwoMinuteRadioButton = new PictureListControl(this.mActivityParent);
	        // All three buttons get the same unchecked/checked drawable pair and text size; only
	        // the label string resource differs.
	        mTwoMinuteRadioButton.initialize(
	        		R.drawable.radiobutton_unchecked, 
	        		R.drawable.radiobutton_checked, 
	        		R.drawable.radiobutton_unchecked, 
	        		R.drawable.radiobutton_checked, 
	        		R.string.Settings2MinutesLabel, 
	        		Globals.fControlTextSize, 
	        		this.mActivityParent);

	        
	        // Create the ten minute object
	        mTenMinuteRadioButton = new PictureListControl(this.mActivityParent);
	        mTenMinuteRadioButton.initialize(
	        		R.drawable.radiobutton_unchecked, 
	        		R.drawable.radiobutton_checked, 
	        		R.drawable.radiobutton_unchecked, 
	        		R.drawable.radiobutton_checked, 
	        		R.string.Settings10MinutesLabel, 
	        		Globals.fControlTextSize, 
	        		this.mActivityParent);
	        
	        
	        // Create the never object
	        mNeverRadioButton = new PictureListControl(this.mActivityParent);
	        mNeverRadioButton.initialize(
	        		R.drawable.radiobutton_unchecked, 
	        		R.drawable.radiobutton_checked, 
	        		R.drawable.radiobutton_unchecked, 
	        		R.drawable.radiobutton_checked, 
	        		R.string.SettingsNeverLabel, 
	        		Globals.fControlTextSize, 
	        		this.mActivityParent);
	        
	        
	        // Determine which button is checked based on AutoShutdown preferences
	        int iCurrentTimeout = Globals.ReadPreferenceIntWithDefault(
	        		this.mActivityParent, 
	        		Globals.strSettingsTimerKeyName , 
	        		Globals.strShutdownTimeoutValueName, 
	        		miTwoMinuteTimeout);
	        // The preference defaults to the two-minute value when nothing is stored. Any other
	        // value falls through to two minutes: for example, a stored 600000 equals neither -1
	        // nor 595000, so the Two Minute button is checked.
	        if (iCurrentTimeout == miNeverTimeout)
	        {
	        	mNeverRadioButton.setChecked(true);
	        }
	        else if (iCurrentTimeout == miTenMinuteTimeout)
	        {
	        	mTenMinuteRadioButton.setChecked(true);
	        }
	        else // It's either the two minute timeout or not one of the acceptable timeouts
	        {
	        	mTwoMinuteRadioButton.setChecked(true);
	        }	
		}
		catch (Exception ex)
        {
            // The exception is logged but not rethrown, so any button not yet created stays null,
            // and later calls on it fail inside their own try blocks.
            Log.e(TAG, "Exception in instantiateChildControls()", ex);
            ex.printStackTrace();
        }
    }
    
    @Override 
    protected void layoutChildControls()
    {
    	// The buttons are stacked bottom-up: Never sits above the return icon, Ten above Never,
    	// and Two above Ten, all left-aligned.
    	try
    	{
    		// Layout the return icon
    		super.layoutChildControls();
    		
    		
    		// Setup parameters for below
    		RelativeLayout.LayoutParams neverParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    		// This needs mViewReturnIcon to have its id already, which is why
    		// super.layoutChildControls runs first.
    		neverParams.addRule(RelativeLayout.ABOVE, mViewReturnIcon.getId());
    		neverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		neverParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);
    		
    		// Add the never object
    		mNeverRadioButton.setId(miNeverRadioButtonID);
    		// setId runs before the next block calls getId for its ABOVE rule. Swapping the order
    		// would anchor that button to an unset id.
    		addView(mNeverRadioButton, neverParams);
    		
    		
    		// Setup parameters for below
    		RelativeLayout.LayoutParams tenMinuteParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    		tenMinuteParams.addRule(RelativeLayout.ABOVE, mNeverRadioButton.getId());
    		tenMinuteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		tenMinuteParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);
    		
    		// Add the ten minute object
    		mTenMinuteRadioButton.setId(miTenMinuteRadioButtonID);
    		addView(mTenMinuteRadioButton,tenMinuteParams);
    		
    		
    		// Setup the parameters for below
    		RelativeLayout.LayoutParams twoMinuteParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    		twoMinuteParams.addRule(RelativeLayout.ABOVE, mTenMinuteRadioButton.getId());
    		twoMinuteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		twoMinuteParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);
    		
    		// Add the two minute object
    		mTwoMinuteRadioButton.setId(miTwoMinuteRadioButtonID);
    		addView(mTwoMinuteRadioButton,twoMinuteParams);
    		
    		
    		// Call this method after all layouts
    		afterLayoutChildControls();
    	}
    	catch (Exception ex)
		{
	        Log.e(TAG, "Exception in layoutChildControls()", ex);
	        ex.printStackTrace();
		}
    }
    
    @Override
    protected PictureListControl getTopLeftChildControl()
    {
    	PictureListControl result = null;
    	
    	try
    	{
    		// The two-minute button is the topmost in the bottom-up chain built by
    		// layoutChildControls, so it is reported as the top-left control.
    		result = mTwoMinuteRadioButton;
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in getTopLeftChildControl()", ex);
            ex.printStackTrace();
    	}
    	
    	return result;
    }
    
    @Override
    protected int getTitlebarIconResID()
    {
    	// The superclass reads these resource ids for the title bar icon and text.
    	return R.drawable.settings_timer_50x50;
    }
    
    @Override
    protected int getTitlebarTextResID()
    {
    	return R.string.SettingsTimerDialogTitle;
    }
    
    @Override
    public void setControlsTextSize(float fNewSize)
    {
    	try
    	{
    		// Only the three radio labels are resized; the return icon has no label here.
    		mTwoMinuteRadioButton.setLabelTextSize(fNewSize);
    		mTenMinuteRadioButton.setLabelTextSize(fNewSize);
    		mNeverRadioButton.setLabelTextSize(fNewSize);
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in setControlTextSize()", ex);
            ex.printStackTrace();
    	}
    }
    
    @Override 
    protected void deselectAll()
    {
    	try
    	{
    		// Removes the touch highlight from every control and restores the unselected return
    		// image, which ACTION_DOWN swaps for the selected one. It also puts mItemSelected back
    		// to NONE and mState back to SOLID.
    		super.deselectAll();
    		
    		mTwoMinuteRadioButton.deselect();
    		mTenMinuteRadioButton.deselect();
    		mNeverRadioButton.deselect();
    		
    		mViewReturnIcon.setImageResource(R.drawable.settings_return_75x75);
    			
    		mItemSelected = HitTest.NONE;
    		mState = CustomDialog.State.SOLID;	
    	}
    	catch (Exception ex)
    	{
    		Log.e(TAG, "Exception in deselectAll()", ex);
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Every key press, repeats included, clears the highlight and restarts both timers, but only
     * the first press of a key (repeat count 0) is acted on. Back, Up and Down return true, as do
     * centre and right once focus mode is on; every other key returns false.
     */
    public boolean pumpOnKeyDown(int keyCode, KeyEvent event)
    {
    	boolean result = false;
    	
    	try
    	{
    		// Deselect ourselves
	    	deselectAll();
	    	
	    	// Inform our parent that there was user activity - kills and resets timer as well
	        killDialogTimer();
	    	// The dialog timer is killed before it is set, so each key press starts a fresh
	    	// timeout rather than stacking a second one.
	    	setDialogTimer();
	    	mActivityParent.resetCountdownTimer();
	    	
	    	
	    	// If this was a first press, then process the event
	    	if (event.getRepeatCount() == 0)
	    	{
	    		// Back behaves exactly like activating the return icon.
	    		if (keyCode == KeyEvent.KEYCODE_BACK)
	        	{
	    			// Return to Settings Categories dialog
	        		returnKeyTapped();
	        		
	        		// Key has been processed
	        		result = true;
	        	}
	    		else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
        				 keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) &&
        				 bInFocusedMode == true)
        		{
	    			// Right acts like centre here. If focus mode is on but nothing holds focus,
	    			// nothing is activated, yet the key is still reported as handled.
	    			if (mTwoMinuteRadioButton.getFocusState() == true)
	    			{
	    				twoMinuteRadioButtonTapped();
	    			}
	    			else if (mTenMinuteRadioButton.getFocusState() == true)
	    			{
	    				tenMinuteRadioButtonTapped();
	    			}
	    			else if (mNeverRadioButton.getFocusState() == true)
	    			{
	    				neverRadioButtonTapped();
	    			}
	    			else if (getReturnFocusState() == true)
	    			{
	    				returnKeyTapped();
	    			}
	    			
	    			// Key has been processed even if nothing had focus
	    			result = true;
        		}
        		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        		{
        			
        			// Down cycles Two, Ten, Never, Return and back to Two. The first Down after
        			// focus mode turns on lands on Two; for example, two Down presses from
        			// unfocused leave Ten focused.
        			if (bInFocusedMode == false) // This is the first focus
        			{
        				bInFocusedMode = true;
        				mTwoMinuteRadioButton.setFocused(true);
        			}
        			else if (mTwoMinuteRadioButton.getFocusState() == true)
        			{
        				mTwoMinuteRadioButton.setFocused(false);
        				mTenMinuteRadioButton.setFocused(true);
        			}
        			else if (mTenMinuteRadioButton.getFocusState() == true)
        			{
        				mTenMinuteRadioButton.setFocused(false);
        				mNeverRadioButton.setFocused(true);
        			}
        			else if (mNeverRadioButton.getFocusState() == true)
        			{
        				mNeverRadioButton.setFocused(false);
        				setReturnFocused(true);
        			}
        			else if (getReturnFocusState() == true)
        			{
        				setReturnFocused(false);
        				mTwoMinuteRadioButton.setFocused(true);
        			}
        			
        			// Key has been processed even if nothing had focus
        			result = true;
        		}
        		else if (keyCode ==  KeyEvent.KEYCODE_DPAD_UP)
        		{
        			// Up runs the same cycle in reverse: Return, Never, Ten, Two and back to
        			// Return. The first Up after focus mode turns on lands on Return.
        			if (bInFocusedMode == false) // This is the first focus
        			{
        				bInFocusedMode = true;
        				setReturnFocused(true);
        			}
        			else if (mTwoMinuteRadioButton.getFocusState() == true)
        			{
        				mTwoMinuteRadioButton.setFocused(false);
        				setReturnFocused(true);
        			}
        			else if (mTenMinuteRadioButton.getFocusState() == true)
        			{
        				mTenMinuteRadioButton.setFocused(false);
        				mTwoMinuteRadioButton.setFocused(true);
        			}
        			else if (mNeverRadioButton.getFocusState() == true)
        			{
        				mNeverRadioButton.setFocused(false);
        				mTenMinuteRadioButton.setFocused(true);
        			}
        			else if (getReturnFocusState() == true)
        			{
        				setReturnFocused(false);
        				mNeverRadioButton.setFocused(true);
        			}
        			
        			// Key has been processed even if nothing had focus
        			result = true;
        		}
	    	}
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in pumpOnKeyDown()", ex);
            ex.printStackTrace();
    		result = false;
    	}
    	
    	return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {    	
        // Every event is consumed unless the dialog is hidden
        boolean result = true;
        
    	try
    	{
    		
    		// If we're in hidden mode, don't use this event
    		if (mState != State.HIDDEN && mState != State.FADING_SOLID_TO_HIDDEN)
    		{
    			// The hit test uses the coordinates of whichever event is being handled, so
    			// ACTION_UP is tested where the finger lifts, not where it first touched.
    			final float x = event.getX();
    			final float y = event.getY();
    			
    	        // Do a quick hit test
    	        HitTest which = whichControlHit((int)x, (int)y);
    	        
    	        // Inform our parent that there was user activity - kills and resets timer as well
    	        killDialogTimer();
    	    	setDialogTimer();
    	    	// Timers restart for every event that reaches this point, including ACTION_MOVE,
    	    	// which otherwise changes nothing.
    	    	mActivityParent.resetCountdownTimer();

    	    	
    	        //
    	        // ACTION_DOWN - light up the item under the cursor
    	        //
    	    	if (event.getAction() == MotionEvent.ACTION_DOWN)
    	    	{
    	    		Log.d(TAG, "Received onTouchEvent() ACTION_DOWN");
    	    		
    	    		// Don't forget to deselect all
	    	        deselectAll();
    	    		
    	           	// Each hit moves the dialog into ITEM_SELECTED and records the hit control. A
    	           	// miss leaves everything deselected, so a later ACTION_UP activates nothing.
    	           	switch (which)
       	        	{
           	        	case TWOMINUTES:
           	        	{
           	        		mState = CustomDialog.State.ITEM_SELECTED;
           	        		mItemSelected = HitTest.TWOMINUTES;
           	        		mTwoMinuteRadioButton.select();
           	        		break;
           	        	}
           	        	
           	       		case TENMINUTES:
           	       		{
           	       			mState = CustomDialog.State.ITEM_SELECTED;
           	       			mItemSelected = HitTest.TENMINUTES;
           	       			mTenMinuteRadioButton.select();
           	       			break;
           	       		}
           	       		
           	       		case NEVER:
           	       		{
           	       			mState = CustomDialog.State.ITEM_SELECTED;
           	       			mItemSelected = HitTest.NEVER;
           	       			mNeverRadioButton.select();
           	       			break;
           	       		}
           	       		
           	       		case RETURN:
           	       		{
           	       			mState = CustomDialog.State.ITEM_SELECTED;
           	       			mItemSelected = HitTest.RETURN;
           	       			// The return icon has no select method, so it is highlighted by
           	       			// swapping its image; deselectAll swaps it back.
           	       			mViewReturnIcon.setImageResource(R.drawable.settings_return_selected_75x75);
           	       			break;
           	       		}
           	       		
           	       		case NONE:
           	       		default:
           	       		{
           	       			// NO OP
           	       			break;
           	       		}
       	        	}
    	    	}
    	    	
        	    
        	    //
        		// ACTION_UP - process the action based on which item is currently selected
        		//
        		if (event.getAction() == MotionEvent.ACTION_UP) 
        		{
        			Log.d(TAG, "Received onTouchEvent() ACTION_UP");
        			
        			// If an exception occurs in this handler, result stays true, so the event is
        			// still reported as consumed.
        			receivedUpWhileSelected(which);
        		}
    		}
    		else
    		{
    			// While hidden or fading out, the event is left unconsumed, so the views
    			// underneath can receive it.
    			result = false;
    		}

    	} 
    	catch (Exception ex)
    	{
    		Log.e(TAG, "onTouchEvent() Failed", ex);
    		ex.printStackTrace();
    	}
    	
    	return result;
    }
    
    
    /*
     * Private Methods
     */
    
    // Methods to get the state clean
    private void receivedUpWhileSelected(HitTest which)
    {
    	try
    	{
    		// Remember the selection, then clear it
    		CustomDialog.State stateWhenEntered = mState;
			// The state and selection are copied before deselectAll, because deselectAll resets
			// both to SOLID and NONE.
			HitTest itemSelected = mItemSelected;
			deselectAll();
	    	
			// Process the current event
	    	switch (which)
			{
		    	// An action runs only when the finger lifts on the same control it went down on.
		    	// For example, pressing Ten Minutes, sliding to Never and lifting gives which =
		    	// NEVER but itemSelected = TENMINUTES, so nothing is activated and only the
		    	// highlight is cleared.
		    	case TWOMINUTES:
		    	{
		    		if (stateWhenEntered == CustomDialog.State.ITEM_SELECTED &&
		    			itemSelected == HitTest.TWOMINUTES)
					{
		    			twoMinuteRadioButtonTapped();
					}
		    		break;
		    	}
		    	
		   		case TENMINUTES:
		   		{
		   			if (stateWhenEntered == CustomDialog.State.ITEM_SELECTED &&
			    		itemSelected == HitTest.TENMINUTES)
		   			{
		   				tenMinuteRadioButtonTapped();
		   			}
		   			break;
		   		}
		   		
		   		case NEVER:
		   		{
		   			if (stateWhenEntered == CustomDialog.State.ITEM_SELECTED &&
			    		itemSelected == HitTest.NEVER)
		   			{
		   				neverRadioButtonTapped();
		   			}
		   			break;
		   		}
		   		
		   		case RETURN:
		   		{
		   			if (stateWhenEntered == CustomDialog.State.ITEM_SELECTED &&
			    		itemSelected == HitTest.RETURN)
		   			{
		   				returnKeyTapped();
		   			}
		   			break;
		   		}
		   		
		   		case NONE:
		   		default:
		   		{
		   			// NO OP
		   			break;
		   		}
			}
    	}
    	catch (Exception ex)
    	{
    		Log.e(TAG, "Exception in receivedUpWhileSelected()", ex);
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Points are in this dialog's own coordinates, matching the children's getLeft and getTop
     * values. Edges are inclusive and controls are checked in order, so on any overlap the earlier
     * control wins.
     */
    private HitTest whichControlHit(int x, int y)
    {
    	HitTest result = HitTest.NONE;	
    	
    	try
    	{
    		// Do the two minute range
    		if (x >= mTwoMinuteRadioButton.getLeft() 			&& 
    			x <= mTwoMinuteRadioButton.getRight() + iIconMargins &&
    			y >= mTwoMinuteRadioButton.getTop() 			&& 
    			y <= mTwoMinuteRadioButton.getBottom()) 
    		{
    			result = HitTest.TWOMINUTES;
    		}
    		// Do the ten minute range
    		else if (x >= mTenMinuteRadioButton.getLeft() 			&& 
    				x <= mTenMinuteRadioButton.getRight() + iIconMargins &&
        			y >= mTenMinuteRadioButton.getTop() 			&& 
        			y <= mTenMinuteRadioButton.getBottom()) 
    		{
    			result = HitTest.TENMINUTES;
    		}
    		// Do the never range
    		else if (x >= mNeverRadioButton.getLeft() 				&& 
    				x <= mNeverRadioButton.getRight() + iIconMargins	&&
    				y >= mNeverRadioButton.getTop() 				&& 
    				y <= mNeverRadioButton.getBottom()) 
    		{
    			result = HitTest.NEVER;
    		}
    		// Do the return key range
    		else if (x >= mViewReturnIcon.getLeft() 		&& 
    				x <= mViewReturnIcon.getRight()			&&
    				y >= mViewReturnIcon.getTop() 			&& 
    				y <= mViewReturnIcon.getBottom()) 
    		{
    			// The return icon gets no extra margin; its bounds are used exactly as laid out.
    			result = HitTest.RETURN;
    		}	
    	}
    	catch (Exception ex)
    	{
    		Log.e(TAG, "Exception in whichControlHit()", ex);
    		ex.printStackTrace();
    		result = HitTest.NONE;
    	}
    	
    	return result;	
    }
    
    /**
     * Clears all three check marks before a caller checks one, so at most one button stays
     * checked.
     */
    private void uncheckAllRadioButtons()
    {
    	try
    	{
    		mTwoMinuteRadioButton.setChecked(false);
    		mTenMinuteRadioButton.setChecked(false);
    		mNeverRadioButton.setChecked(false);
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in uncheckAllRadioButtons()", ex);
            ex.printStackTrace();
    	}
    }
    
    /**
     * Nothing happens if this option is already checked, so tapping the current choice neither
     * resets the countdown nor rewrites the preference.
     */
    private void twoMinuteRadioButtonTapped()
    {
    	try
    	{
    		boolean bChecked = mTwoMinuteRadioButton.getChecked();
    		
    		if (bChecked == false)
    		{
    			// Update member data
    			this.uncheckAllRadioButtons();
    			// The UI, the global value, the parent's countdown and the stored preference are
    			// updated in that order. The preference is what instantiateChildControls reads the
    			// next time the dialog is built.
    			mTwoMinuteRadioButton.setChecked(true);
    			
    			// Update globals data
    			Globals.iAutoShutdownTimeout = miTwoMinuteTimeout;
    			
    			// Update parent data
    			mActivityParent.resetCountdownTimer();
    			
    			// Update preferences data
    			Globals.WritePreferenceInt(mActivityParent, Globals.strSettingsTimerKeyName , Globals.strShutdownTimeoutValueName, miTwoMinuteTimeout);
    		}
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in cameraLEDCheckboxTapped()", ex);
            ex.printStackTrace();
    	}
    }
    
    private void tenMinuteRadioButtonTapped()
    {
    	try
    	{
    		// Same sequence as the two-minute handler, but it stores 595000.
    		boolean bChecked = mTenMinuteRadioButton.getChecked();
    		
    		if (bChecked == false)
    		{
    			// Update member data
    			this.uncheckAllRadioButtons();
    			mTenMinuteRadioButton.setChecked(true);
    			
    			// Update globals data
    			Globals.iAutoShutdownTimeout = miTenMinuteTimeout;
    			
    			// Update parent data
    			mActivityParent.resetCountdownTimer();
    			
    			// Update preferences data
    			Globals.WritePreferenceInt(mActivityParent, Globals.strSettingsTimerKeyName , Globals.strShutdownTimeoutValueName, miTenMinuteTimeout);
    		}
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in screenCheckboxTapped()", ex);
            ex.printStackTrace();
    	}
    }
    
    private void neverRadioButtonTapped()
    {
    	try
    	{
    		// Same sequence, storing -1, the value that instantiateChildControls maps back to the
    		// Never button.
    		boolean bChecked = mNeverRadioButton.getChecked();
    		
    		if (bChecked == false)
    		{
    			// Update member data
    			this.uncheckAllRadioButtons();
    			mNeverRadioButton.setChecked(true);
    			
    			// Update globals data
    			Globals.iAutoShutdownTimeout = miNeverTimeout;
    			
    			// Update parent data
    			mActivityParent.resetCountdownTimer();
    			
    			// Update preferences data
    			Globals.WritePreferenceInt(mActivityParent, Globals.strSettingsTimerKeyName , Globals.strShutdownTimeoutValueName, miNeverTimeout);
    		}
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in otherLightsCheckboxTapped()", ex);
            ex.printStackTrace();
    	}
    }
    
    /**
     * Reached from the Back key, from centre or right while the return icon has focus, and from a
     * touch released on the return icon.
     */
    private void returnKeyTapped()
    {
    	try
    	{
    		// The first thing we do is make ourselves invisible
    		fadeToInvisible();
    		
    		// Show the settings categories dialog
    		mActivityParent.showSettingsCategoriesDialog();
    	}
    	catch (Exception ex)
    	{
            Log.e(TAG, "Exception in returnKeyTapped()", ex);
            ex.printStackTrace();
    	}
    }    	
    
    
    /*
     * Apparatus for do our quick hit test
     */
    // Function return states
    private enum HitTest
    {
    	/**
    	 * NONE is returned when the point is outside every control, and when the hit test throws.
    	 */
    	NONE,
    	TWOMINUTES,
    	TENMINUTES,
    	NEVER,
    	RETURN
    }
}
