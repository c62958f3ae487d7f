/*
 * Shows a settings menu with three category entries (sound, timer and display) stacked above the
 * return icon that the CustomDialog base provides. instantiateChildControls has to create the
 * three entries before layoutChildControls positions them. Touch input goes through onTouchEvent.
 * A press marks the entry under the finger, and receivedUpWhileSelected acts on release only when
 * the finger lifts over that same entry. Hardware keys reach pumpOnKeyDown, which moves a focus
 * ring through the entries and the return icon and activates the focused one. Each activation
 * fades this dialog and asks the parent activity to show another dialog; mState, mItemSelected and
 * bInFocusedMode carry the state between events.
 */
package jalvafen.midha.flashlight;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SettingsCategoriesUI extends CustomDialog {
    private static final String TAG = "SettingsCategoriesUI";

    // Objects
    private PictureListControl mSoundControl = null;
    /**
     * Fixed view IDs that the RelativeLayout ABOVE rules in layoutChildControls refer to; they
     * have to differ from each other and from the return icon's ID, or the rules would anchor to
     * the wrong view.
     */
    private final int miSoundControlID = 405;
    private PictureListControl mTimerControl = null;
    private final int miTimerID = 406;
    private PictureListControl mDisplayControl = null;
    private final int miDisplayID = 407;

    // State
    private enum HitTest {
        NONE,
        SOUND,
        TIMER,
        DISPLAY,
        RETURN
    }
    /**
     * Set on ACTION_DOWN and cleared to NONE by deselectAll; receivedUpWhileSelected compares it
     * with the item under the finger on ACTION_UP.
     */
    private HitTest mItemSelected = HitTest.NONE;

    public SettingsCategoriesUI(Context context) {
        super(context);
    }

    @Override
    protected void instantiateChildControls() {
        try {
            super.instantiateChildControls();

            mSoundControl = new PictureListControl(mActivityParent);
            mSoundControl.initialize(R.drawable.settings_sound_button_50x50, R.drawable.settings_sound_button_50x50,
                    R.drawable.settings_sound_button_50x50, R.drawable.settings_sound_button_50x50, R.string.SettingsSoundLabel,
                    Globals.fControlTextSize,
                    mActivityParent);

            mTimerControl = new PictureListControl(mActivityParent);
            mTimerControl.initialize(R.drawable.settings_timer_button_50x50, R.drawable.settings_timer_button_50x50,
                    R.drawable.settings_timer_button_50x50, R.drawable.settings_timer_button_50x50, R.string.SettingsTimerLabel,
                    Globals.fControlTextSize,
                    mActivityParent);

            mDisplayControl = new PictureListControl(mActivityParent);
            mDisplayControl.initialize(R.drawable.settings_display_button_50x50, R.drawable.settings_display_button_50x50,
                    R.drawable.settings_display_button_50x50, R.drawable.settings_display_button_50x50, R.string.SettingsDisplayLabel,
                    Globals.fControlTextSize,
                    mActivityParent);
        } catch (Exception exp) {
            Log.e(TAG, "Exception in instantiateChildControls()", exp);
            exp.printStackTrace();
        }
    }

    @Override
    protected void layoutChildControls() {
        try {
            // The base layout runs first because the display control's ABOVE rule reads
            // mViewReturnIcon.getId().
            super.layoutChildControls();

            // The display control, above the return icon
            RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relLayoutParams.addRule(RelativeLayout.ABOVE, mViewReturnIcon.getId());
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relLayoutParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);
            // The stack is built from the bottom up: return icon, display, timer, sound. Each
            // control gets its ID before the next control's rule reads it, so sound ends up on
            // top.
            mDisplayControl.setId(miDisplayID);
            addView(mDisplayControl, relLayoutParams);

            // The timer control, above the display control
            relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relLayoutParams.addRule(RelativeLayout.ABOVE, mDisplayControl.getId());
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relLayoutParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);
            mTimerControl.setId(miTimerID);
            addView(mTimerControl, relLayoutParams);

            // The sound control, above the timer control
            relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relLayoutParams.addRule(RelativeLayout.ABOVE, mTimerControl.getId());
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relLayoutParams.setMargins(Globals.iControlLeftMargins, Globals.iControlTopMargins, Globals.iControlRightMargins, Globals.iControlBottomMargins);
            mSoundControl.setId(miSoundControlID);
            addView(mSoundControl, relLayoutParams);

            // Call in our parent
            afterLayoutChildControls();
        } catch (Exception exp) {
            Log.e(TAG, "Exception in layoutChildControls()", exp);
            exp.printStackTrace();
        }
    }

    @Override
    protected PictureListControl getTopLeftChildControl() {
        try {
            // Sound is the topmost control in the stack that layoutChildControls builds, which is
            // why it is the top-left child.
            return mSoundControl;
        } catch (Exception exp) {
            Log.e(TAG, "Exception in getTopLeftChildControl()", exp);
            exp.printStackTrace();
            return null;
        }
    }

    @Override
    protected int getTitlebarIconResID() {
        return R.drawable.settings_gear_50x50;
    }

    @Override
    protected int getTitlebarTextResID() {
        return R.string.SettingsCategoriesDialogTitle;
    }

    @Override
    public void setControlsTextSize(float fNewSize) {
        try {
            mSoundControl.setLabelTextSize(fNewSize);
            mTimerControl.setLabelTextSize(fNewSize);
            mDisplayControl.setLabelTextSize(fNewSize);
        } catch (Exception exp) {
            Log.e(TAG, "Exception in setControlTextSize()", exp);
            exp.printStackTrace();
        }
    }

    /**
     * Sets every visual and logical selection back to idle: the entries are unselected, the return
     * icon shows its normal image, mItemSelected is NONE and mState is SOLID whatever it was
     * before.
     */
    @Override
    protected void deselectAll() {
        try {
            super.deselectAll();

            mSoundControl.deselect();
            mTimerControl.deselect();
            mDisplayControl.deselect();
            mViewReturnIcon.setImageResource(R.drawable.settings_return_75x75);

            mItemSelected = HitTest.NONE;
            mState = State.SOLID;
        } catch (Exception exp) {
            Log.e(TAG, "Exception in deselectAll()", exp);
            exp.printStackTrace();
        }
    }

    /**
     * Every key-down, including repeats and keys not handled here, clears the selection, restarts
     * the dialog timer and resets the activity's countdown. Only the first press of a key (repeat
     * count 0) does anything more. Handled keys return true; repeats, unhandled keys and
     * exceptions return false.
     */
    public boolean pumpOnKeyDown(int keyCode, KeyEvent event) {
        try {
            // Make the dialog timer exist again.
            deselectAll();
            killDialogTimer();
            setDialogTimer();

            // Make sure the countdown timer is reset whenever on key down is pumped through
            mActivityParent.resetCountdownTimer();

            if (event.getRepeatCount() == 0) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    returnKeyTapped();

                    return true;
                }

                // Centre or right activates whichever item holds focus, but only in focused mode.
                // Outside focused mode these keys fall through to return false. In focused mode
                // the key is consumed even when nothing is focused.
                if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) && bInFocusedMode) {
                    if (mSoundControl.getFocusState()) {
                        soundControlTapped();

                        return true;
                    } else if (mTimerControl.getFocusState()) {
                        timerControlTapped();

                        return true;
                    } else if (mDisplayControl.getFocusState()) {
                        displayControlTapped();

                        return true;
                    } else if (getReturnFocusState()) {
                        returnKeyTapped();

                        return true;
                    }

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (!bInFocusedMode) {
                        bInFocusedMode = true;

                        mSoundControl.setFocused(true);
                        return true;
                    } else {
                        if (mSoundControl.getFocusState()) {
                            mSoundControl.setFocused(false);
                            mTimerControl.setFocused(true);
                            return true;
                        } else if (mTimerControl.getFocusState()) {
                            mTimerControl.setFocused(false);
                            mDisplayControl.setFocused(true);
                            return true;
                        } else if (mDisplayControl.getFocusState()) {
                            mDisplayControl.setFocused(false);
                            setReturnFocused(true);
                            return true;
                        } else if (getReturnFocusState()) {
                            setReturnFocused(false);
                            mSoundControl.setFocused(true);
                        }

                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (!bInFocusedMode) {
                        bInFocusedMode = true;

                        setReturnFocused(true);
                        return true;
                    } else {
                        if (mSoundControl.getFocusState()) {
                            mSoundControl.setFocused(false);
                            setReturnFocused(true);
                            return true;
                        } else if (mTimerControl.getFocusState()) {
                            mTimerControl.setFocused(false);
                            mSoundControl.setFocused(true);
                            return true;
                        } else if (mDisplayControl.getFocusState()) {
                            mDisplayControl.setFocused(false);
                            mTimerControl.setFocused(true);
                            return true;
                        } else if (getReturnFocusState()) {
                            setReturnFocused(false);
                            mDisplayControl.setFocused(true);
                        }

                        return true;
                    }
                }
            }
        } catch (Exception exp) {
            Log.e(TAG, "Exception in pumpOnKeyDown()", exp);
            exp.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Touches are ignored while the dialog is hidden or fading out, and returning false
            // lets the event pass on. Every other event is consumed.
            if ((mState != State.HIDDEN) && (mState != State.FADING_SOLID_TO_HIDDEN))
            {
                float fX = event.getX();
                float fY = event.getY();

                // Which icon
                HitTest item;
                // The hit test and the timer resets run for every action. A move event therefore
                // only keeps the dialog alive and changes no selection.
                item = whichControlHit((int)fX, (int)fY);

                // Make the dialog timer exist again.
                killDialogTimer();
                setDialogTimer();

                // Make sure the countdown timer is reset whenever onTouchEvent is pumped through
                mActivityParent.resetCountdownTimer();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "Received onTouchEvent() ACTION_DOWN");

                    // Deselect all
                    deselectAll();

                    switch (item) {
                        case SOUND:
                            mState = State.ITEM_SELECTED;
                            mItemSelected = HitTest.SOUND;
                            mSoundControl.select();
                            break;

                        case TIMER:
                            mState = State.ITEM_SELECTED;
                            mItemSelected = HitTest.TIMER;
                            mTimerControl.select();
                            break;

                        case DISPLAY:
                            mState = State.ITEM_SELECTED;
                            mItemSelected = HitTest.DISPLAY;
                            mDisplayControl.select();
                            break;

                        case RETURN: {
                            mState = State.ITEM_SELECTED;
                            mItemSelected = HitTest.RETURN;
                            mViewReturnIcon.setImageResource(R.drawable.settings_return_selected_75x75);
                            break;
                        }

                        default:
                            break;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "Received onTouchEvent() ACTION_UP");

                    // The item passed here is the one under the finger at release, which can
                    // differ from the item pressed.
                    receivedUpWhileSelected(item);
                }

                return true;
            }

            return false;
        } catch (Exception exp) {
            Log.e(TAG, "onTouchEvent() Failed", exp);
            exp.printStackTrace();
        }

        // After an exception the event is still reported as consumed.
        return true;
    }

    /**
     * Fires an item's action only if the dialog was in ITEM_SELECTED with that same item at
     * release. For example, pressing timer, sliding onto sound and releasing gives item SOUND and
     * itemSelected TIMER, so nothing fires and everything is just deselected.
     */
    private void receivedUpWhileSelected(HitTest item) {
        try {
            // Copies state and item before deselectAll resets them to SOLID and NONE; without the
            // copies the checks below could never pass.
            State stateWhenEntered = mState;
            HitTest itemSelected = mItemSelected;

            deselectAll();

            switch (item) {
                case SOUND:         if ((stateWhenEntered == State.ITEM_SELECTED) && (itemSelected == HitTest.SOUND))
                                        soundControlTapped();
                                    break;
                case TIMER: 	    if ((stateWhenEntered == State.ITEM_SELECTED) && (itemSelected == HitTest.TIMER))
                                        timerControlTapped();
                                    break;
                case DISPLAY:	    if ((stateWhenEntered == State.ITEM_SELECTED) && (itemSelected == HitTest.DISPLAY))
                                        displayControlTapped();
                                    break;
                case RETURN:		if ((stateWhenEntered == State.ITEM_SELECTED) && (itemSelected == HitTest.RETURN))
                                        returnKeyTapped();
                                    break;
                default: break;
            }
        } catch (Exception exp) {
            Log.e(TAG, "Exception in receivedUpWhileSelected()", exp);
            exp.printStackTrace();
        }
    }

    /**
     * Checks sound, timer, display and then return, and the first match wins, so a point on an
     * edge shared by two controls goes to the earlier one. Bounds are inclusive. The three
     * entries' right edges are widened by iIconMargins, while the return icon uses its exact
     * bounds. A miss or an exception gives NONE.
     */
    private HitTest whichControlHit(int x, int y) {
        try {
            // Is the touch within the sound control
            if ((x >= mSoundControl.getLeft()) && (x <= (mSoundControl.getRight() + iIconMargins))) {
                if ((y >= mSoundControl.getTop()) && (y <= mSoundControl.getBottom()))
                    return HitTest.SOUND;
            }

            // Is the touch within the timer control
            if ((x >= mTimerControl.getLeft()) && (x <= (mTimerControl.getRight() + iIconMargins))) {
                if ((y >= mTimerControl.getTop()) && (y <= mTimerControl.getBottom()))
                    return HitTest.TIMER;
            }

            // Is the touch within the display control
            if ((x >= mDisplayControl.getLeft()) && (x <= (mDisplayControl.getRight() + iIconMargins))) {
                if ((y >= mDisplayControl.getTop()) && (y <= mDisplayControl.getBottom()))
                    return HitTest.DISPLAY;
            }

            // Is the touch within the return icon area
            if ((x >= mViewReturnIcon.getLeft()) && (x <= mViewReturnIcon.getRight())) {
                if ((y >= mViewReturnIcon.getTop()) && (y <= mViewReturnIcon.getBottom()))
                    return HitTest.RETURN;
            }
        } catch (Exception exp) {
            Log.e(TAG, "Exception in whichControlHit()", exp);
            exp.printStackTrace();
        }

        return HitTest.NONE;
    }

    /**
     * Each tap handler fades this dialog out and then asks the activity for the next dialog; here
     * that is the sound settings.
     */
    private void soundControlTapped() {
        try {
            fadeToInvisible();
            mActivityParent.showSoundSettingsDialog();
        } catch (Exception exp) {
            Log.e(TAG, "Exception in cameraLEDCheckboxTapped()", exp);
            exp.printStackTrace();
        }
    }

    /**
     * Moves to the timer settings dialog in the same fade-then-show order.
     */
    private void timerControlTapped() {
        try {
            fadeToInvisible();
            mActivityParent.showTimerSettingsDialog();
        } catch (Exception exp) {
            Log.e(TAG, "Exception in screenCheckboxTapped()", exp);
            exp.printStackTrace();
        }
    }

    /**
     * Moves to the display settings dialog in the same fade-then-show order.
     */
    private void displayControlTapped() {
        try {
            fadeToInvisible();
            mActivityParent.showDisplaySettingsDialog();
        } catch (Exception exp) {
            Log.e(TAG, "Exception in otherLightsCheckboxTapped()", exp);
            exp.printStackTrace();
        }
    }

    /**
     * Used by the back key, the focused return icon and a completed tap on the return icon; it
     * goes back to the main settings dialog.
     */
    private void returnKeyTapped() {
        try {
            fadeToInvisible();
            mActivityParent.showMainSettingsDialog();
        } catch (Exception exp) {
            Log.e(TAG, "Exception in returnKeyTapped()", exp);
            exp.printStackTrace();
        }
    }
}
