package jalvafen.midha.flashlight;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Dialog with three toggles (camera LED, screen, other lights) and a return icon. Each toggle
 * drives its hardware state and persists under "Settings_Display".
 */
public class DisplaySettingsUI extends CustomDialog
{
	private static final String TAG = "DisplaySettingsUI";
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBER DATA

	////////////////////
	// Child controls

	private PictureListControl mCameraLEDControl;
	private PictureListControl mScreenControl;
	private PictureListControl mOtherLightsControl;

	////////////////////
	// Locally defined data

	private enum HitTest 
	{
		NONE,
		CAMERA_LED,
		SCREEN,
		OTHER_LIGHTS,
		RETURN
	};

	private final int miIconCameraLEDID;
	private final int miIconScreenID;
	private final int miIconOtherLightsID;

	private HitTest mItemSelected;

	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors

	public DisplaySettingsUI(Context context)
	{
		super(context);

		mCameraLEDControl = null;
		mScreenControl = null;
		mOtherLightsControl = null;

		// Fixed view ids used only as RelativeLayout.ABOVE anchors. They must stay distinct from
		// each other and from any other child id in this layout, or an ABOVE rule resolves to the
		// wrong view.
		miIconCameraLEDID = 5;
		miIconScreenID = 6;
		miIconOtherLightsID = 7;

		mItemSelected = HitTest.NONE;
	}
	
	
    //////////////////////////////////////////////////////////////////////////////////////////////
	// MEMBER FUNCTIONS
	
	////////////////////////////////////////////////////////////
	// Overridden base class functions
	
	protected void instantiateChildControls()
	{
		// An exception partway through leaves the later controls null. Other methods then throw on
		// them, and their own catch blocks log it.
		try
		{
			// Call base class
			super.instantiateChildControls();

			mCameraLEDControl = new PictureListControl(this.mActivityParent);
			mCameraLEDControl.initialize(R.drawable.checkbox_unchecked, R.drawable.checkbox_checked_blue,
					R.drawable.checkbox_unchecked, R.drawable.checkbox_checked_blue, R.string.SettingsCameraLEDLabel,
					Globals.fControlTextSize, mActivityParent);
			// A missing preference defaults to true, so a first run starts with all three checked.
			// setChecked only sets the checkbox here; no hardware call is made.
			boolean bCameraLED = Globals.ReadPreferenceBoolWithDefault(mActivityParent, Globals.strSettingsDisplayKeyName,
					Globals.strCameraLEDValueName, true);
			mCameraLEDControl.setChecked(bCameraLED);

			mScreenControl = new PictureListControl(this.mActivityParent);
			mScreenControl.initialize(R.drawable.checkbox_unchecked, R.drawable.checkbox_checked_blue,
					R.drawable.checkbox_unchecked, R.drawable.checkbox_checked_blue, R.string.SettingsScreenLabel,
					Globals.fControlTextSize, mActivityParent);
			boolean bScreen = Globals.ReadPreferenceBoolWithDefault(mActivityParent, Globals.strSettingsDisplayKeyName,
					Globals.strScreenValueName, true);
			mScreenControl.setChecked(bScreen);

			mOtherLightsControl = new PictureListControl(this.mActivityParent);
			mOtherLightsControl.initialize(R.drawable.checkbox_unchecked, R.drawable.checkbox_checked_blue,
					R.drawable.checkbox_unchecked, R.drawable.checkbox_checked_blue, R.string.SettingsSpaceLabel,
					Globals.fControlTextSize, mActivityParent);
			boolean bOtherLights = Globals.ReadPreferenceBoolWithDefault(mActivityParent, Globals.strSettingsDisplayKeyName,
					Globals.strOtherLightsValueName, true);
			mOtherLightsControl.setChecked(bOtherLights);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in instantiateChildControls()", e);
			e.printStackTrace();
		}
	}
	
		
	/**
	 * Controls are stacked bottom-up: other lights above the return icon, screen above other
	 * lights, camera LED above screen. Each setId() must run before the next control's ABOVE rule
	 * reads getId(), so the steps cannot be reordered on their own.
	 */
	protected void layoutChildControls()
	{
		try
		{
			// Call base class
			super.layoutChildControls();

			// Place "other lights" icon/text
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams
			(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);

			// Position above dialog return icon
			relLayoutParams.addRule(RelativeLayout.ABOVE, this.mViewReturnIcon.getId());

			// Position at left edge of RelativeLayout
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			// Position with a border around the icon
			relLayoutParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);

			// Assign the id for this control, so it can be used in "RelativeLayout.ABOVE" for next
			// control to be placed
			mOtherLightsControl.setId(miIconOtherLightsID);

			// Add view to the layout
			this.addView(mOtherLightsControl, relLayoutParams);

			//
			// Place "screen" icon/text
			//
			relLayoutParams = new RelativeLayout.LayoutParams
			(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);

			// Position above other lights icon
			relLayoutParams.addRule(RelativeLayout.ABOVE, this.mOtherLightsControl.getId());

			// Position at left edge of RelativeLayout
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			// Position with a border around the icon
			relLayoutParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);

			// Assign the id for this control, so it can be used in "RelativeLayout.ABOVE" for next
			// control to be placed
			mScreenControl.setId(miIconScreenID);

			// Add view to the layout
			this.addView(mScreenControl, relLayoutParams);

			//
			// Place "camera LED" icon/text
			//
			relLayoutParams = new RelativeLayout.LayoutParams
			(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);

			// Position above screen icon
			relLayoutParams.addRule(RelativeLayout.ABOVE, this.mScreenControl.getId());

			// Position at left edge of RelativeLayout
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			// Position with a border around the icon
			relLayoutParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);

			// Assign the id for this control, so it can be used in "RelativeLayout.ABOVE" for next
			// control to be placed
			mCameraLEDControl.setId(miIconCameraLEDID);

			// Add view to the layout
			this.addView(mCameraLEDControl, relLayoutParams);

			// Perform any adjustments needed after the controls have been laid out
			afterLayoutChildControls();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in layoutChildControls()", e);
			e.printStackTrace();
		}
	}


	/**
	 * Camera LED is the topmost control in the stack built by layoutChildControls.
	 */
	protected PictureListControl getTopLeftChildControl()
	{
		try
		{
			return mCameraLEDControl;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in getTopLeftChildControl()", e);
			e.printStackTrace();
		}
		return null;
	}


	protected int getTitlebarIconResID()
	{
		return R.drawable.settings_display_50x50;
	}


	protected int getTitlebarTextResID()
	{
		return R.string.SettingsDisplayDialogTitle;
	}


	public void setControlsTextSize(float fNewSize)
	{
		try
		{
			// Before instantiateChildControls the controls are null; the resulting exception is
			// caught and logged.
			mCameraLEDControl.setLabelTextSize(fNewSize);
			mScreenControl.setLabelTextSize(fNewSize);
			mOtherLightsControl.setLabelTextSize(fNewSize);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in setControlTextSize()", e);
			e.printStackTrace();
		}
	}


	/**
	 * Also called on every key press to drop any touch selection. Always leaves the dialog SOLID
	 * with the plain return image.
	 */
	protected void deselectAll()
	{
		try
		{
			super.deselectAll();
			
			mCameraLEDControl.deselect();
			mScreenControl.deselect();
			mOtherLightsControl.deselect();

			mViewReturnIcon.setImageResource(R.drawable.settings_return_75x75);

			mItemSelected = HitTest.NONE;
			mState = CustomDialog.State.SOLID;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in deselectAll()", e);
			e.printStackTrace();
		}
	}


	/**
	 * Every key, including repeats and unhandled keys, clears the selection and restarts both the
	 * dialog timer and the app timer. Repeats then fall through and return false.
	 */
	public boolean pumpOnKeyDown(int keyCode, KeyEvent event)
	{
		try
		{
			// Clear any potentially selected items
			deselectAll();

			// Kill timer, and set for default delay
			killDialogTimer();
			setDialogTimer();

			// Since the user pressed a key, also reset the app's countdown timer
			mActivityParent.resetCountdownTimer();

			// Only handle the first key press, not repeats
			if (event.getRepeatCount() == 0)
			{
				// If BACK button, then return
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					// "Soft tap" Return key
					returnKeyTapped();
					return true;
				}

				// If currently in "focused mode", check for appropriate keys
				if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ||
					 (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
					&&
					bInFocusedMode)
				{
					// Which control is focused?
					if (mCameraLEDControl.getFocusState())
					{
						// "Soft tap" camera LED
						cameraLEDCheckboxTapped();
						return true;
					}

					if (mScreenControl.getFocusState())
					{
						// "Soft tap" screen
						screenCheckboxTapped();
						return true;
					}

					if (mOtherLightsControl.getFocusState())
					{
						// "Soft tap" other lights
						otherLightsCheckboxTapped();
						return true;
					}

					if (getReturnFocusState())
					{
						// "Soft tap" Return key
						returnKeyTapped();
					}

					// The key is consumed even when no control holds focus.
					return true;
				}

				// ANY d-pad DOWN navigation of controls in overlay takes place here; up
				// goes one way and down goes the other
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				{
					// Have we just entered "focused mode"?
					if (bInFocusedMode == false)
					{
						// DOWN enters focused mode at the top control, while UP enters it at the
						// return icon.
						bInFocusedMode = true;
						mCameraLEDControl.setFocused(true);

						return true;
					}

					// Move the focus down to the next control, wrapping from the return
					// icon back to the top control
					if (mCameraLEDControl.getFocusState())
					{
						mCameraLEDControl.setFocused(false);
						mScreenControl.setFocused(true);

						return true;
					}

					if (mScreenControl.getFocusState())
					{
						mScreenControl.setFocused(false);
						mOtherLightsControl.setFocused(true);

						return true;
					}

					if (mOtherLightsControl.getFocusState())
					{
						mOtherLightsControl.setFocused(false);
						setReturnFocused(true);

						return true;
					}

					if (getReturnFocusState())
					{
						setReturnFocused(false);
						mCameraLEDControl.setFocused(true);
					}

					return true;
				}

				if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
				{
					// Have we just entered "focused mode"?
					if (bInFocusedMode == false)
					{
						bInFocusedMode = true;
						setReturnFocused(true);

						return true;
					}

					// Move the focus up to the previous control, wrapping from the top
					// control to the return icon
					if (mCameraLEDControl.getFocusState())
					{
						mCameraLEDControl.setFocused(false);
						setReturnFocused(true);

						return true;
					}

					if (mScreenControl.getFocusState())
					{
						mScreenControl.setFocused(false);
						mCameraLEDControl.setFocused(true);

						return true;
					}

					if (mOtherLightsControl.getFocusState())
					{
						mOtherLightsControl.setFocused(false);
						mScreenControl.setFocused(true);

						return true;
					}

					if (getReturnFocusState())
					{
						setReturnFocused(false);
						mOtherLightsControl.setFocused(true);
					}

					return true;
				}
			}

			return false;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in pumpOnKeyDown()", e);
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Touches are refused only while hidden or fading out; every other state, ITEM_SELECTED
	 * included, accepts them. Any accepted event, moves included, restarts both timers.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			// Allow touches only for "solid" states
			if ((mState == State.HIDDEN) ||
				(mState == State.FADING_SOLID_TO_HIDDEN))
			{
				return false;
			}
			
			float fX = event.getX();
			float fY = event.getY();

			HitTest item = whichControlHit((int) fX, (int) fY);

			// Kill timer, and set for default delay
			killDialogTimer();
			setDialogTimer();

			// Since the user has touched the screen, we reset the app's countdown timeout; we
			// want the application to stay on for the full duration a user is interacting with it
			mActivityParent.resetCountdownTimer();

			// Did the user put her finger down?
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Log.d(TAG, "Received onTouchEvent() ACTION_DOWN");

				deselectAll();

				// A down on empty space (NONE) leaves everything deselected in SOLID state, so the
				// matching up fires nothing.
				switch (item)
				{
					case CAMERA_LED:
						mState = State.ITEM_SELECTED;
						mItemSelected = HitTest.CAMERA_LED;
						mCameraLEDControl.select();
						break;

					case SCREEN:
						mState = State.ITEM_SELECTED;
						mItemSelected = HitTest.SCREEN;
						mScreenControl.select();
						break;

					case OTHER_LIGHTS:
						mState = State.ITEM_SELECTED;
						mItemSelected = HitTest.OTHER_LIGHTS;
						mOtherLightsControl.select();
						break;

					case RETURN:
						mState = State.ITEM_SELECTED;
						mItemSelected = HitTest.RETURN;
						mViewReturnIcon.setImageResource(R.drawable.settings_return_selected_75x75);
						break;
				}
			}

			// Did the user lift her finger?
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				Log.d(TAG, "Received onTouchEvent() ACTION_UP");

				receivedUpWhileSelected(item);
			}

			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "onTouchEvent() Failed", e);
			e.printStackTrace();
			return true;
		}
	}


	////////////////////////////////////////////////////////////
	// Locally defined functions

	private void receivedUpWhileSelected(HitTest item)
	{
		try
		{
			// Capture state and selection before deselectAll() resets them to SOLID and NONE.
			// Comparing the live fields afterwards would never match, so no tap would ever fire.
			State stateWhenEntered = mState;
			HitTest itemSelected = mItemSelected;

			deselectAll();

			// A tap fires only when the finger lifts over the same control it went down on while
			// ITEM_SELECTED. Lifting anywhere else just clears the selection.
			switch (item)
			{
				case CAMERA_LED:
					if ((stateWhenEntered == State.ITEM_SELECTED) &&
						(itemSelected == HitTest.CAMERA_LED))
					{
						// "Soft tap" camera LED
						cameraLEDCheckboxTapped();
					}
					break;

				case SCREEN:
					if ((stateWhenEntered == State.ITEM_SELECTED) &&
						(itemSelected == HitTest.SCREEN))
					{
						// "Soft tap" screen
						screenCheckboxTapped();
					}
					break;

				case OTHER_LIGHTS:
					if ((stateWhenEntered == State.ITEM_SELECTED) &&
						(itemSelected == HitTest.OTHER_LIGHTS))
					{
						// "Soft tap" other lights
						otherLightsCheckboxTapped();
					}
					break;

				case RETURN:
					if ((stateWhenEntered == State.ITEM_SELECTED) &&
						(itemSelected == HitTest.RETURN))
					{
						// "Soft tap" return
						returnKeyTapped();
					}
					break;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in receivedUpWhileSelected()", e);
			e.printStackTrace();
		}
	}


	/**
	 * Returns the first control whose bounds contain the point, checked top to bottom. Bounds are
	 * inclusive and in this view's coordinates. The three list controls' hit area is widened on
	 * the right by iIconMargins; the return icon's is not. Any exception yields NONE.
	 */
	private HitTest whichControlHit(int x, int y)
	{
		try
		{
			// In camera LED control?
			if ((x >= mCameraLEDControl.getLeft()) &&
					(x <= (mCameraLEDControl.getRight() + iIconMargins)) &&
					(y >= mCameraLEDControl.getTop()) &&
					(y <= mCameraLEDControl.getBottom()))
			{
				return HitTest.CAMERA_LED;
			}

			// In screen control?
			if ((x >= mScreenControl.getLeft()) &&
					(x <= (mScreenControl.getRight() + iIconMargins)) &&
					(y >= mScreenControl.getTop()) &&
					(y <= mScreenControl.getBottom()))
			{
				return HitTest.SCREEN;
			}

			// In "other lights" control?
			if ((x >= mOtherLightsControl.getLeft()) &&
					(x <= (mOtherLightsControl.getRight() + iIconMargins)) &&
					(y >= mOtherLightsControl.getTop()) &&
					(y <= mOtherLightsControl.getBottom()))
			{
				return HitTest.OTHER_LIGHTS;
			}

			// In return icon?
			if ((x >= mViewReturnIcon.getLeft()) &&
					(x <= mViewReturnIcon.getRight()) &&
					(y >= mViewReturnIcon.getTop()) &&
					(y <= mViewReturnIcon.getBottom()))
			{
				return HitTest.RETURN;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in whichControlHit()", e);
			e.printStackTrace();
		}

		return HitTest.NONE;
	}


	private void cameraLEDCheckboxTapped()
	{
		try
		{
			// toggleChecked() returns the new state. The hardware change happens first, and then
			// the preference is written under the same key instantiateChildControls reads.
			boolean bChecked = mCameraLEDControl.toggleChecked();

			if (bChecked)
			{
				mActivityParent.turnOnCameraFlashLED();

				// Explicitly set z-order of parent, so the display dialog stays in front
				mActivityParent.setZOrderDisplayDialogInFront();

				Globals.WritePreferenceBool(mActivityParent, Globals.strSettingsDisplayKeyName,
						Globals.strCameraLEDValueName, true);
			}
			else
			{
				mActivityParent.turnOffCameraFlashLED();
				Globals.WritePreferenceBool(mActivityParent, Globals.strSettingsDisplayKeyName,
						Globals.strCameraLEDValueName, false);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in cameraLEDCheckboxTapped()", e);
			e.printStackTrace();
		}
	}


	private void screenCheckboxTapped()
	{
		try
		{
			boolean bChecked = mScreenControl.toggleChecked();

			if (bChecked)
			{
				mActivityParent.acquireWakeLock(true);
				mActivityParent.setMaxScreenBrightness();
				Globals.WritePreferenceBool(mActivityParent, Globals.strSettingsDisplayKeyName,
						Globals.strScreenValueName, true);
			}
			else
			{
				mActivityParent.acquireWakeLock(false);
				mActivityParent.restoreScreenBrightness();
				Globals.WritePreferenceBool(mActivityParent, Globals.strSettingsDisplayKeyName,
						Globals.strScreenValueName, false);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in screenCheckboxTapped()", e);
			e.printStackTrace();
		}
	}


	private void otherLightsCheckboxTapped()
	{
		try
		{
			boolean bChecked = mOtherLightsControl.toggleChecked();

			if (bChecked)
			{
				mActivityParent.turnOnNotificationLED();
				mActivityParent.turnOnSoftKeysBacklight();
				Globals.WritePreferenceBool(mActivityParent, Globals.strSettingsDisplayKeyName,
						Globals.strOtherLightsValueName, true);
			}
			else
			{
				mActivityParent.turnOffNotificationLED();
				mActivityParent.turnOffSoftKeysBacklight();
				Globals.WritePreferenceBool(mActivityParent, Globals.strSettingsDisplayKeyName,
						Globals.strOtherLightsValueName, false);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in otherLightsCheckboxTapped()", e);
			e.printStackTrace();
		}
	}


	/**
	 * Fades this dialog out and hands over to the settings categories dialog.
	 */
	private void returnKeyTapped()
	{
		try
		{
			fadeToInvisible();
			mActivityParent.showSettingsCategoriesDialog();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in returnKeyTapped()", e);
			e.printStackTrace();
		}
	}
	
}
