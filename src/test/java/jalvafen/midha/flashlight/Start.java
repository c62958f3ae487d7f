package jalvafen.midha.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Robolectric, the Android host here, launches the app the way the launcher does
 * (create, start, resume), lets the main looper run, and this prints what a user then sees.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void launch()
	{
		BrightestFlashlightMain activity = Robolectric.buildActivity(BrightestFlashlightMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog \"" + shadowOf(dialog).getTitle() + "\":\n" + shadowOf(dialog).getMessage());
		System.out.println("Camera LED torch: " + (Globals.bSuccessfullyUsingTorchMode ? "on" : "off"));
		System.out.println("Screen brightness: " + activity.getWindow().getAttributes().screenBrightness);
	}
}
