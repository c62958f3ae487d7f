/*
 * Checks the rules behind the settings UI: how long the button stays solid and the categories stay
 * open without input, that a press released over another item does nothing, and that a dialog
 * reopened mid-fade ends solid. It also checks the fitted font sizes, which must be the largest
 * that let every title and label fit the width of its measuring view, down to a floor of 8. Every
 * test starts from a launch with the EULA already accepted.
 */
package jalvafen.midha.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules behind the settings button and dialogs: their timeouts, taps and font sizes. */
public class SettingsRulesTest extends AppTestBase
{
	@Before
	public void launchWithEulaAccepted()
	{
		acceptEula();
		launch();
	}

	@Test
	public void settingsButtonTurnsTransparentAfterEightSecondsWithoutInput()
	{
		View button = settingsButton();
		CustomDialog categories = dialog("mSettingsCategoriesDialog");
		tap(button);
		// Eight seconds without input turn the solid button transparent again, so the next tap
		// only makes it solid.
		idle(8000);

		tap(button);
		assertSame("a transparent button first turns solid again", CustomDialog.State.HIDDEN, categories.mState);
		tap(button);
		assertSame(CustomDialog.State.SOLID, categories.mState);
	}

	@Test
	public void categoriesCloseAfterFifteenSecondsAndButtonReturns()
	{
		CustomDialog categories = openSettingsCategories();
		// The categories are still solid at 14 s without input and hidden by 15.5 s, after which
		// the button opens them again from scratch.
		idle(14000);
		assertSame(CustomDialog.State.SOLID, categories.mState);

		idle(1500);
		assertSame(CustomDialog.State.HIDDEN, categories.mState);
		assertSame(CustomDialog.State.SOLID, openSettingsCategories().mState);
	}

	@Test
	public void touchThatLeavesItsItemDoesNothing()
	{
		CustomDialog categories = openSettingsCategories();
		// A press on one item released over another opens neither item.
		touch(field(categories, "mSoundControl"), MotionEvent.ACTION_DOWN);
		touch(field(categories, "mTimerControl"), MotionEvent.ACTION_UP);
		idle(600);

		assertSame(CustomDialog.State.SOLID, categories.mState);
		assertSame(CustomDialog.State.HIDDEN, dialog("mSoundSettingsDialog").mState);
		assertSame(CustomDialog.State.HIDDEN, dialog("mTimerSettingsDialog").mState);
	}

	@Test
	public void dialogReopenedWhileFadingOutComesBackSolid()
	{
		CustomDialog categories = openSettingsCategories();
		// Touches without idling leave the categories still fading out when the return icon brings
		// them back, yet they end solid and the sound dialog ends hidden.
		touch(field(categories, "mSoundControl"), MotionEvent.ACTION_DOWN);
		touch(field(categories, "mSoundControl"), MotionEvent.ACTION_UP);
		CustomDialog sound = dialog("mSoundSettingsDialog");
		touch(field(sound, "mViewReturnIcon"), MotionEvent.ACTION_DOWN);
		touch(field(sound, "mViewReturnIcon"), MotionEvent.ACTION_UP);
		idle(600);

		assertSame(CustomDialog.State.SOLID, categories.mState);
		assertSame(CustomDialog.State.HIDDEN, sound.mState);
	}

	/** Every text fits the measuring view at fSize, and at least one no longer fits one size up. */
	private static void assertLargestSizeThatFits(float fSize, TextView measure, int... texts)
	{
		// This is the width left for text inside the view's padding.
		int iAvailable = measure.getWidth() - measure.getPaddingLeft() - measure.getPaddingRight();
		// A copy keeps the view's typeface and flags while sizes change without touching the view
		// itself.
		Paint paint = new Paint(measure.getPaint());
		float fWidestOneSizeUp = 0;
		for (int iText : texts)
		{
			String strText = measure.getResources().getString(iText);
			paint.setTextSize(fSize);
			assertTrue(strText, paint.measureText(strText) <= iAvailable);
			paint.setTextSize(fSize + 1);
			fWidestOneSizeUp = Math.max(fWidestOneSizeUp, paint.measureText(strText));
		}
		// The widest text at one size up must overflow, which proves fSize is the largest whole
		// step that fits.
		assertTrue(fWidestOneSizeUp > iAvailable);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w160dp-h470dp")
	public void fontSizesShrinkToTheLargestThatFitsTheWidth()
	{
		CustomDialog categories = openSettingsCategories();
		assertTrue(Globals.fDialogTitleTextSize < Globals.fPreferredDialogTitleTextSize);
		assertEquals(Globals.fDialogTitleTextSize, ((TextView) field(categories, "m_TextTitlebar")).getTextSize(), 0f);
		assertLargestSizeThatFits(Globals.fDialogTitleTextSize, field(activity.mMainSettingsUI, "mWhiteTextTitlebar"),
				R.string.SettingsCategoriesDialogTitle, R.string.SettingsSoundDialogTitle,
				R.string.SettingsTimerDialogTitle, R.string.SettingsDisplayDialogTitle);
		PictureListControl measureControl = field(activity.mMainSettingsUI, "mWhiteTextCalcControl");
		assertLargestSizeThatFits(Globals.fControlTextSize, measureControl.mTextLabel,
				R.string.SettingsSoundLabel, R.string.SettingsTimerLabel, R.string.SettingsDisplayLabel,
				R.string.SettingsSilentModeLabel, R.string.Settings2MinutesLabel, R.string.Settings10MinutesLabel,
				R.string.SettingsNeverLabel, R.string.SettingsCameraLEDLabel, R.string.SettingsScreenLabel,
				R.string.SettingsOtherLightsLabel);

		// Where not even size 9 fits, both searches end at the floor of 8.
		TextView title = field(activity.mMainSettingsUI, "mWhiteTextTitlebar");
		// Narrowing both measuring views to one pixel leaves no room even at size 9.
		title.setRight(title.getLeft() + 1);
		measureControl.mTextLabel.setRight(measureControl.mTextLabel.getLeft() + 1);
		assertEquals(8f, activity.mMainSettingsUI.CalcMaxDialogFontSize(), 0f);
		assertEquals(8f, activity.mMainSettingsUI.CalcMaxControlFontSize(), 0f);
	}
}
