package jalvafen.midha.flashlight;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SoundSettingsUI extends CustomDialog 
{
	private static final String TAG = "SoundSettingsUI";
	private PictureListControl mMuteControl = null; 
	private final int miMuteControlID = 705;
	private PictureListControl mSpacerControl1 = null;
	private final int miSpacer1ControlID = 706;
	private PictureListControl mSpacerControl2 = null;
	private final int miSpacer2ControlID = 707;
	private HitTest mItemSelected = HitTest.NONE;
	
	/**
	 * NONE means both "no control under the touch" and "nothing currently pressed".
	 */
	private enum HitTest
	{
		NONE,
		MUTE,
		RETURN
	}
	
	public SoundSettingsUI( Context context ) // Constructor
	{
		super( context );
	}

	protected void instantiateChildControls()
	{
		try
		{
			super.instantiateChildControls();

			mMuteControl = new PictureListControl( mActivityParent );
			mMuteControl.initialize
			( 
				R.drawable.checkbox_unchecked, 
				R.drawable.checkbox_checked_blue, 
				R.drawable.checkbox_unchecked, 
				R.drawable.checkbox_checked_blue, 
				R.string.SettingsSilentModeLabel, 
				Globals.fControlTextSize,
				mActivityParent
			);

			// The mute checkbox starts off as checked or unchecked depending upon what the user had 
			// chosen last time.  See if the user had chosen muting the last time by reading 
			// a flag stored in the preferences.  
			boolean bMuted = Globals.ReadPreferenceBoolWithDefault( mActivityParent, Globals.strSettingsSoundKeyName, Globals.strMuteValueName, false );
			// With no stored value the box starts unchecked. The "Settings_Sound"/"Muted" names
			// must match the ones written in muteCheckboxTapped().
			mMuteControl.setChecked( bMuted );
			
			// The spacer control is just a bunch of white space, an empty picture list control
			// containing no title text and no checkbox:
			mSpacerControl1 = new PictureListControl( mActivityParent );
			mSpacerControl1.initialize
			( 
				R.drawable.settings_white_icon_50x50, 
				R.drawable.settings_white_icon_50x50, 
				R.drawable.settings_white_icon_50x50, 
				R.drawable.settings_white_icon_50x50, 
				R.string.SettingsSpaceLabel, 
				Globals.fControlTextSize,
				mActivityParent
			);

			// The second spacer control is just a bunch of white space, an empty picture list control
			// containing no title text and no checkbox:
			mSpacerControl2 = new PictureListControl( mActivityParent );
			mSpacerControl2.initialize
			( 
				R.drawable.settings_white_icon_50x50, 
				R.drawable.settings_white_icon_50x50, 
				R.drawable.settings_white_icon_50x50, 
				R.drawable.settings_white_icon_50x50, 
				R.string.SettingsSpaceLabel, 
				Globals.fControlTextSize,
				mActivityParent
			);
			
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in instantiateChildControls()", e );
			e.printStackTrace();
		}
	}
	
	protected void layoutChildControls()  // override by Child classes
	{
		try
		{
			// allow the base class to layout its child controls first; then we lay out our controls relative to that:
			super.layoutChildControls();
			
			// The second spacer control (right on top of the return icon)
			RelativeLayout.LayoutParams relLayoutParams;

	        // The controls are stacked from the bottom up: spacer 2 above the return icon, spacer
	        // 1 above spacer 2, and mute above spacer 1. Each ABOVE rule reads the ID of the
	        // control placed before it, so every setId() must run before the next rule's getId();
	        // otherwise getId() returns View.NO_ID and the rule anchors to nothing.
	        relLayoutParams = new RelativeLayout.LayoutParams
            ( 
    			RelativeLayout.LayoutParams.WRAP_CONTENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT
    		);
	  
            relLayoutParams.addRule( RelativeLayout.ABOVE, mViewReturnIcon.getId() ); // right above return icon
            relLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT ); // align left
            relLayoutParams.setMargins( Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins ); //  adjust layout margins

            // IDs 705 to 707 must stay distinct from each other and from the base dialog's
            // children, or the ABOVE rules resolve to the wrong view.
            mSpacerControl2.setId( miSpacer2ControlID ); // set the control's ID so other views can reference it
            addView( mSpacerControl2, relLayoutParams ); // add it to the root view (this)

			// The first spacer control (right above the bottom spacer control)
	        relLayoutParams = new RelativeLayout.LayoutParams
            ( 
    			RelativeLayout.LayoutParams.WRAP_CONTENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT
    		);
	  
            relLayoutParams.addRule( RelativeLayout.ABOVE, mSpacerControl2.getId() ); // right above second spacer
            relLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT ); // align left
            relLayoutParams.setMargins( Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins ); //  adjust layout margins

            mSpacerControl1.setId( miSpacer1ControlID ); // set the control's ID so other views can reference it
            addView( mSpacerControl1, relLayoutParams ); // add it to the root view (this)

            // Put the "Mute" checkbox in the upper left:
            relLayoutParams = new RelativeLayout.LayoutParams
                ( 
            			RelativeLayout.LayoutParams.WRAP_CONTENT, // width
            			RelativeLayout.LayoutParams.WRAP_CONTENT  // height
            		);

            relLayoutParams.addRule( RelativeLayout.ABOVE, mSpacerControl1.getId() );  // right above first spacer
            relLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT ); // align left
            relLayoutParams.setMargins( Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins ); //  adjust layout margins
            
            mMuteControl.setId( miMuteControlID ); // control can be referenced by other views
            addView( mMuteControl, relLayoutParams );
			
            // This runs only after all three controls have been added to the layout.
            afterLayoutChildControls();
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in layoutChildControls()", e );
			e.printStackTrace();
        }
	}

	protected PictureListControl getTopLeftChildControl()  // Override by Child classes
	{
		try
		{
			// Mute is the topmost of this dialog's own controls, since the stack is built upward
			// from the return icon.
			return( mMuteControl );
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in getTopLeftChildControl()", e );
			e.printStackTrace();
			return( null );
		}
	}

	protected int getTitlebarIconResID() // Override by Child classes
	{
		// return the R.drawable ID of the icon to display in the titlebar:
		return( R.drawable.settings_sound_50x50 ); 
	}
	
	protected int getTitlebarTextResID() // Override by Child classes
	{
		// return the R.string ID of the text to display in the titlebar:
		return( R.string.SettingsSoundDialogTitle ); 
	}
	
	public void setControlsTextSize( final float fControlsTextSize ) 
	{
		try
		{
			// User has selected a new size for the text inside all labels
			// of this dialog's controls.  Tell each control to set new text 
			// size:
			mMuteControl.setLabelTextSize( fControlsTextSize );
			// The spacers get the same label size as the mute control, so all three stacked rows
			// change together.
			mSpacerControl1.setLabelTextSize( fControlsTextSize );
			mSpacerControl2.setLabelTextSize( fControlsTextSize );
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in setControlTextSize()", e );
			e.printStackTrace();
		}
	}
	
	protected void deselectAll() // deselect all cells
	{
		try
		{
			super.deselectAll();
			
			// Deselect any selected controls:
			mMuteControl.deselect();

			// Deselect the return icon:
			mViewReturnIcon.setImageResource( R.drawable.settings_return_75x75 );
			
			// Because of these resets, any caller that needs the earlier selection must read it
			// before calling this method.
			mItemSelected = HitTest.NONE; // no item is currently selected for touch
			mState = State.SOLID;
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in deselectAll()", e );
			e.printStackTrace();
		}
	}

	public boolean pumpOnKeyDown( int keyCode, KeyEvent event)
	{
		try
		{
			// This runs for every key, including repeats and keys that are not handled, so any key
			// press clears touch selection and restarts both timers.
			deselectAll(); // deselect any selected controls or icons
			killDialogTimer(); // kill the timer that fades the dialog
			setDialogTimer(); // restart the timer that fades the dialog
			mActivityParent.resetCountdownTimer(); // restart the timer that turns off the light
			
			if ( event.getRepeatCount() == 0 ) // this is a new key (not a repeated key):
			{
				if ( keyCode == KeyEvent.KEYCODE_BACK ) // user has tapped hardkey
				{
					returnKeyTapped();
					return( true );
				}
				else if ( ( ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) || ( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) ) && bInFocusedMode )
				{
					if ( mMuteControl.getFocusState() )
					{
						muteCheckboxTapped();
						return( true );
					}
					else if ( getReturnFocusState() )
					{
						returnKeyTapped();
					}
					// Center or right is consumed while in focused mode even if neither item has
					// focus.
					return( true );
					
				}
				else if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN )
				{
					// There are only two focusable items, so after focus mode starts, DOWN and UP
					// both just swap focus between mute and return. They differ only on entry:
					// DOWN starts on mute, UP starts on return.
					if ( !bInFocusedMode ) // moving focus onto page for first time
					{
						bInFocusedMode = true;
						mMuteControl.setFocused( true );
					}
					else
					{
						if ( mMuteControl.getFocusState() )
						{
							mMuteControl.setFocused( false );
							setReturnFocused( true );
						}
						else if ( getReturnFocusState() )
						{
							setReturnFocused( false );
							mMuteControl.setFocused( true );
						}
					}
					return( true );
				}
				else if ( keyCode == KeyEvent.KEYCODE_DPAD_UP )
				{
					if ( !bInFocusedMode ) // moving focus onto page for first time
					{
						bInFocusedMode = true;
						setReturnFocused( true );
					}
					else
					{
						if ( mMuteControl.getFocusState() )
						{
							mMuteControl.setFocused( false );
							setReturnFocused( true );
						}
						else if ( getReturnFocusState() )
						{
							setReturnFocused( false );
							mMuteControl.setFocused( true );
						}
					}
					return( true );
				}
			}
			// Repeated keys and unhandled keys return false so the caller can handle them.
			return( false );
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in pumpOnKeyDown()", e );
			e.printStackTrace();
			return( false );
		}
	}
	
    @Override 
    public boolean onTouchEvent( MotionEvent event ) // this overide captures touches to this dialog window
    {
    	try
    	{
			// While hidden or fading out, touches are not consumed, so they pass through to
			// whatever lies beneath the dialog.
			if ( ( mState != State.HIDDEN ) && ( mState != State.FADING_SOLID_TO_HIDDEN ) )
			{
	    	
				// Retrieve the X and Y coordinates of the touch event:
		    	float fX = event.getX();
		    	float fY = event.getY();
		    	// The float-to-int cast truncates, for example 12.9 becomes 12. The hit is
		    	// computed for every action, but only DOWN and UP use it; a MOVE only restarts the
		    	// timers.
		    	HitTest item = whichControlHit( (int)fX, (int)fY ); // determine which control (if any) the user touched -- this is an item selected, but button is not yet released
			    killDialogTimer(); // user is interacting with this dialog, so hold off until they're done
			    setDialogTimer(); // restart the timer so that the dialogue will fade again soon	
			    mActivityParent.resetCountdownTimer(); // restart the time that fades the light 
			    
		        if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
		        {
		    		Log.d( TAG, "Received onTouchEvent() ACTION_DOWN" );
		    		// we deselect all selected items before we proceed because our widget states will not 
		    		// make sense if you jump off the screen to some other dialog and then return to
		    		// this dialog -- we don't sent upaction events when the user leaves the dialog,
		    		// so sometimes we return to this dialog with some flags/items selected that are
		    		// stale -- so we deselect all at beginning regardless of what area of page is touched:
		    		deselectAll(); // restore any items that may have been left in a selected state
		            switch ( item )
		            {
		            case MUTE:
		            	// Only DOWN records a selection; the UP handler acts on it only if the
		            	// release lands on the same item.
		            	mState = CustomDialog.State.ITEM_SELECTED;
		            	mItemSelected = HitTest.MUTE;
		            	mMuteControl.select();
		            	break;

		            case RETURN:
		            	mState = CustomDialog.State.ITEM_SELECTED;
		            	mItemSelected = HitTest.RETURN;
						mViewReturnIcon.setImageResource( R.drawable.settings_return_selected_75x75 );
		            	break;
		            	
		            case NONE: // user pressed a blank part of this dialog -- do nothing special
		            default:
		            	break;
		            }
		        }
		        if ( event.getAction() == MotionEvent.ACTION_UP )
		        {
		    		Log.d( TAG, "Received onTouchEvent() ACTION_UP" );
		        	receivedUpWhileSelected( item );
		        }				
				return( true );
			}
			else
			{
				return( false );
			}
		}
		catch ( Exception e )
		{
			Log.e( TAG, "onTouchEvent() Failed", e );
			e.printStackTrace();
			// The touch is still consumed on failure, so it does not fall through to views
			// underneath a visible dialog.
			return( true );
		}
    }

	private void receivedUpWhileSelected( HitTest item )
	{
		try
		{
			// Retrieve the machine's state variables as they were prior to the user
			// pressing the button down.  These flags tell us what was selected and where on the screen the user
			// retracted their touch before lifting their finger to release the button.  That is, where the user
			// touched and released the touchscreen.
			CustomDialog.State stateWhenEntered = mState;
			HitTest itemSelected = mItemSelected;

			// deselect the item as we have left it.  If the
			// user was pushing on the item and decided to remove
			// their finger from the item without releasing it,
			// it's no longer selected.
			deselectAll();

			// determine which item the user's release event occurred on, but
			// also require the releasion of the item to be the same item that
			// was pressed
			switch ( item )
			{
				case MUTE:
				{
					// This is final determination of what the user selected, and so this
					// is where the actual action takes place.  See if the user released it
					// on the same item it was first pressed on.  If it was 
					// released on a different item, no action is taken:
					if ( ( stateWhenEntered == CustomDialog.State.ITEM_SELECTED ) && ( itemSelected == HitTest.MUTE ) )
					{
						muteCheckboxTapped();
					}
					break;
				}

				case RETURN:
					if ( ( stateWhenEntered == CustomDialog.State.ITEM_SELECTED ) && ( itemSelected == HitTest.RETURN ) )
					{
						returnKeyTapped();
					}
					break;
					
				default: // user released a blank part of this dialog -- do nothing special
				case NONE:
					break;
			}
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in receivedUpWhileSelected()", e );
			e.printStackTrace();
		}

	}
	

	/**
	 * Coordinates are in this dialog's own space, as MotionEvent.getX()/getY() give them to
	 * onTouchEvent. Mute is tested first, so if its widened area overlaps the return icon, mute
	 * wins.
	 */
	private HitTest whichControlHit( int iX, int iY )  // determine which control (if any) was touched at coordinates x,y
	{
		// This method accepts an x and y coordinate relative to 0,0 being the top-left corner of
		// this dialog, and returns a value indicating which (if any) of this window's controls
		// are located underneath that x,y spot in the window's real estate.
		
		try
		{
			// check the mute control:
			if ( ( iX >= mMuteControl.getLeft() ) &&
				 ( iX <= ( mMuteControl.getRight() + iIconMargins ) ) &&
				 ( iY >= mMuteControl.getTop() ) && 
				 ( iY <= mMuteControl.getBottom() ) )
			{
				return( HitTest.MUTE );
			}
	
			// check the Return control:
			if ( ( iX >= mViewReturnIcon.getLeft() ) &&
				 ( iX <= mViewReturnIcon.getRight() ) &&
				 ( iY >= mViewReturnIcon.getTop() ) && 
				 ( iY <= mViewReturnIcon.getBottom() ) )
			{
				return( HitTest.RETURN );
			}
		
			// execution only reaches this point if no controls were touched.
			return( HitTest.NONE );
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in whichControlHit()", e );
			e.printStackTrace();
			return( HitTest.NONE );
		}
	}
	
	private void muteCheckboxTapped()
	{
		try
		{
			// The stored flag follows the state that toggleChecked() returns, so the preference
			// always matches what the checkbox now shows.
			boolean bChecked = mMuteControl.toggleChecked();
			
			// Remember the checked state in the user preferences so it shows up correctly
			// the next time the user opens the dialog:
			if ( bChecked == true )
			{
				Globals.WritePreferenceBool( mActivityParent, Globals.strSettingsSoundKeyName, Globals.strMuteValueName, true );
			}
			else
			{
				Globals.WritePreferenceBool( mActivityParent, Globals.strSettingsSoundKeyName, Globals.strMuteValueName, false );
			}
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in muteCheckboxTapped()", e );
			e.printStackTrace();
		}		
	}

	private void returnKeyTapped()
	{
		try
		{
			// This dialog fades out before the categories dialog is shown.
			fadeToInvisible();
			mActivityParent.showSettingsCategoriesDialog();
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Exception in returnKeyTapped()", e );
			e.printStackTrace();
		}
		
	}

}
