/*
 * Shows a horizontal row holding an icon and a text label, and swaps the icon among four drawables
 * according to whether the control is checked and whether it is selected. initialize() must run
 * before the other methods, because it creates the icon and label that they use. select() and
 * deselect() set or clear a background and move between the plain and _SELECTED states without
 * changing the icon. setChecked() and toggleChecked() pick the icon from the current selection.
 * setFocused() writes the same background slot that select() uses, so the two overwrite each
 * other.
 */
package jalvafen.midha.flashlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PictureListControl extends LinearLayout
{
	private static final String TAG						= "PictureListControl";	//Log tag
	
	BrightestFlashlightMain mActivityParent				= null;
	
	public enum ControlState {HIDDEN, UNCHECKED, UNCHECKED_SELECTED,
									  CHECKED,   CHECKED_SELECTED};
	/**
	 * HIDDEN lasts until initialize() runs. select() and deselect() leave HIDDEN unchanged, and
	 * setChecked() treats it as not selected.
	 */
	protected ControlState mControlState				= ControlState.HIDDEN;
	
	/**
	 * Only records the last setFocused() argument, which getFocusState() returns.
	 */
	private boolean mbIsFocused							= false;
	
	protected ImageView  mBackgroundImage				= null;
	
	/**
	 * Built in initialize(), so setFocused(true) before then sets a null background, the same as
	 * clearing it.
	 */
	private ShapeDrawable mRoundRectShapeDrawable		= null;
	private RoundRectShape mRoundRectShape 				= null;	
	
	protected ImageView mIcon 							= null;
	
	public int miIconUncheckedResID					= 0;	//The picture to display when the mIcon's state is UNCHECKED
	public int miIconCheckedResID					= 0;	//The picture to display when the mIcon's state is CHECKED
	public int miIconUncheckedSelectedResID			= 0;	//The picture to display when the mIcon's state is UNCHECKED but the TOP-LEVEL control is selected
	public int miIconCheckedSelectedResID			= 0;	//The picture to display when the mIcon's state is CHECKED  but the TOP-LEVEL control is selected
	
	public TextView mTextLabel							= null;

	/**
	 * Fixed view IDs given to the children in layoutChildControls(), so the children of every
	 * instance share these two IDs.
	 */
	protected final int miTextLabelID					= 200;
	protected final int miIconID						= 201;
	
	/**
	 * Margins in pixels, passed to LayoutParams.setMargins().
	 */
	protected int miIconMargins							= 5;
	protected int miIconLeftMargins						= 10;
	protected int miTextMargins							= 5;
	protected int miTextBottomMargin					= 0;
	
	protected final int colorSelected					= Color.rgb(66, 232, 255);
	protected final int selTextRadius					= 3;
	protected final int selDx							= 0;
	protected final int selDy							= 0;
	
	protected final int colorTextUnselected				= Color.rgb(0, 0, 0);
	protected final int iStandardTextSize				= 40;
	
	public PictureListControl(Context context)
	{
		super(context);
		
		this.setGravity(Gravity.BOTTOM);	//Align children to the bottom
		
		// The chained assignment gives all four icon IDs the gear drawable until initialize()
		// replaces them.
		miIconCheckedSelectedResID = miIconUncheckedSelectedResID = miIconCheckedResID = miIconUncheckedResID = R.drawable.settings_gear_50x50;
	}
	
	/**
	 * Any exception is logged and swallowed, so members assigned before the failure keep their new
	 * values and the rest stay as they were.
	 */
	protected void initialize(int iIconUncheckedResID, int iIconCheckedResID, int iIconUncheckedSelectedResID, int iIconCheckedSelectedResID,
							  int iLabelResID, float fTextSize,
							  BrightestFlashlightMain activity)
	{
		try
		{
			miIconUncheckedResID		= iIconUncheckedResID;
			miIconCheckedResID			= iIconCheckedResID;
			miIconUncheckedSelectedResID= iIconUncheckedSelectedResID;
			miIconCheckedSelectedResID	= iIconCheckedSelectedResID;
			
			float fRoundRectCornerRadius 	= 12.0f;	//In pixels
			// The dash pattern repeats every 4 px: 1 px drawn, then a 3 px gap, starting on the
			// drawn pixel because the phase is 0.
			float fDashPathOn1Off3[]		= {1.0f, 3.0f};	//First value is number of pixels to draw ON, second value is number of pixels to draw OFF
			// RoundRectShape takes eight values, an x and a y radius for each of the four corners,
			// which gives 12 px circular corners all round.
			float fArrayRoundRectCornerRadius[] = new float[] {fRoundRectCornerRadius, fRoundRectCornerRadius,
															   fRoundRectCornerRadius, fRoundRectCornerRadius,
															   fRoundRectCornerRadius, fRoundRectCornerRadius,
															   fRoundRectCornerRadius, fRoundRectCornerRadius };
			PathEffect pathEffectDashPathOn1Off3 = new DashPathEffect(fDashPathOn1Off3, 0.0f);
			
			// Null inset and inner radii give a single rectangle with no hole.
			mRoundRectShape				= new RoundRectShape(fArrayRoundRectCornerRadius, null, null);
			mRoundRectShapeDrawable		= new ShapeDrawable(mRoundRectShape);
			// STROKE paints only the dashed outline, so the control's contents show through.
			mRoundRectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
			mRoundRectShapeDrawable.getPaint().setColor(Color.BLACK);
			mRoundRectShapeDrawable.getPaint().setPathEffect(pathEffectDashPathOn1Off3);
			
			mIcon			= new ImageView(activity);
			mIcon.setImageResource(miIconUncheckedResID);
			// Matches the unchecked icon just loaded; the state was HIDDEN until here.
			mControlState	= ControlState.UNCHECKED;
			
			mTextLabel		= new TextView(activity);
			mTextLabel.setText(iLabelResID);
			// setTextSize(float) reads the value as scaled sp, while setLabelTextSize() uses raw
			// pixels.
			mTextLabel.setTextSize(fTextSize);
			mTextLabel.setTextColor(colorTextUnselected);

			// Must come after both children are created, since it adds them. The icon is added
			// first, so it sits left of the label.
			layoutChildControls();
		}
		catch (Exception e)
		{
			Log.e(TAG, "initialize() Failed", e);
			e.printStackTrace();
		}
	}
	
	protected void layoutChildControls()
	{
		try
		{
			//add icon
			LayoutParams linLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The left margin is 10 px against 5 px on the other sides.
			linLayoutParams.setMargins(miIconLeftMargins, miIconMargins, miIconMargins, miIconMargins);
			
			mIcon.setId(miIconID);
			addView(mIcon, linLayoutParams);
			
			//add text
			linLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A zero bottom margin keeps the label on the bottom edge, in line with the BOTTOM
			// gravity.
			linLayoutParams.setMargins(miTextMargins, miTextMargins, miTextMargins, miTextBottomMargin);
			
			mTextLabel.setId(miTextLabelID);
			addView(mTextLabel, linLayoutParams);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in layoutChildControls()", e);
			e.printStackTrace();
		}
	}	
	
	public void deselect()
	{ 
		try
		{
			// Resource 0 removes the background, and this also removes any focus outline from
			// setFocused().
			setBackgroundResource(0);
			
			// The two checks cannot both fire, because CHECKED does not match the second test. The
			// icon is not changed here, so the selected-variant icon stays until setChecked()
			// runs.
			if (mControlState == ControlState.CHECKED_SELECTED)
				mControlState = ControlState.CHECKED;
			
			if (mControlState == ControlState.UNCHECKED_SELECTED)
				mControlState = ControlState.UNCHECKED;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in deselect()", e);
			e.printStackTrace();
		}
	}
	
	public void select()
	{
		try
		{
			// Replaces any focus outline set by setFocused().
			setBackgroundResource(R.drawable.selected_background_56h);
			
			if (mControlState == ControlState.CHECKED)
				mControlState = ControlState.CHECKED_SELECTED;
			
			if (mControlState == ControlState.UNCHECKED)
				mControlState = ControlState.UNCHECKED_SELECTED;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in select()", e);
			e.printStackTrace();
		}
	}
	
	public boolean toggleChecked()
	{	//POST: returns true if we are checked now after the toggle
		//POST: returns false if we are now unchecked (after the toggle)
		boolean bAreWeChecked = false;
		
		try
		{
			// Any state other than the two checked ones, including HIDDEN, counts as unchecked, so
			// toggling from HIDDEN goes to checked. The method returns false if an exception
			// occurs.
			if (mControlState == ControlState.CHECKED || mControlState == ControlState.CHECKED_SELECTED)
			{	//we are currently CHECKED, so toggle to UNCHECKED
				setChecked(false);
				bAreWeChecked = false;
			}
			else
			{	//we are currently NOT CHECKED, so toggle to CHECKED
				setChecked(true);
				bAreWeChecked = true;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in toggleChecked()", e);
			e.printStackTrace();
			bAreWeChecked = false;
		}
		
		return bAreWeChecked;
	}
	
	public void setChecked (boolean bIsChecked)
	{
		try
		{
			// Selection is read from the old state before it is overwritten. For example,
			// UNCHECKED_SELECTED with true loads miIconCheckedSelectedResID and sets
			// CHECKED_SELECTED.
			boolean bAreWeSelected = (mControlState == ControlState.CHECKED_SELECTED || mControlState == ControlState.UNCHECKED_SELECTED);

			if (bIsChecked)
			{	//update to the appropriate Checked state
				if (bAreWeSelected)
				{	//use the mIconCheckedSelected icon
					mIcon.setImageResource(miIconCheckedSelectedResID);
					mControlState = ControlState.CHECKED_SELECTED;
				}
				else
				{	//use the mIconChecked icon
					mIcon.setImageResource(miIconCheckedResID);
					mControlState = ControlState.CHECKED;
				}
			}
			else
			{	//update to the appropriate Unchecked state
				if (bAreWeSelected)
				{	//use the mIconUncheckedSelected icon
					mIcon.setImageResource(miIconUncheckedSelectedResID);
					mControlState = ControlState.UNCHECKED_SELECTED;
				}
				else
				{	//use the mIconUnchecked icon
					mIcon.setImageResource(miIconUncheckedResID);
					mControlState = ControlState.UNCHECKED;
				}
			}
	    }
		catch (Exception e)
		{
			Log.e(TAG, "Exception in setChecked()", e);
			e.printStackTrace();
		}
	}
	
	public boolean getChecked ()
	{
		boolean bAreWeChecked = false;
		
		try
		{
			if (mControlState == ControlState.CHECKED || mControlState == ControlState.CHECKED_SELECTED)
				bAreWeChecked = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in getChecked()", e);
			e.printStackTrace();
		    
		    bAreWeChecked = false;
		}
		
		return bAreWeChecked;
	}
	
	public void setFocused(boolean bIsFocused)
	{
		try
		{
			mbIsFocused = bIsFocused;
			
			// setBackgroundDrawable() replaces the background from select(), and setFocused(false)
			// clears it as well.
			if (bIsFocused)
				setBackgroundDrawable(mRoundRectShapeDrawable);
			else
				setBackgroundDrawable(null);			
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in setFocused()", e);
			e.printStackTrace();
		}
	}
	
	public boolean getFocusState()
	{
		boolean bGotOne = false;
		
		try
		{
			bGotOne = mbIsFocused;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in getFocusState()", e);
			e.printStackTrace();
		}
		
		return bGotOne;
	}
	
	public void setLabelTextSize(float fNewSize)
	{
		try
		{
			// COMPLEX_UNIT_PX makes fNewSize raw pixels, unlike the sp value passed to
			// initialize().
			mTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fNewSize);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in setLabelTextSize()", e);
			e.printStackTrace();
		}
	}	
}
