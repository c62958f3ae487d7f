/*
 * Checks the order in which LocalizedFileReader.LoadLocalizedFile looks for assets by packing test
 * files into a temporary zip laid out like an APK and serving them through an AssetManager built
 * from it. Each case sets the default locale, loads one file name and compares the returned text,
 * which comes back with a trailing newline.
 */
package jalvafen.midha.flashlight;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The order in which localized assets are looked for: full locale, language, then unlocalized. */
@RunWith(RobolectricTestRunner.class)
public class LocalizedFileReaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Saved before any test changes the JVM-wide default, so restoreLocale can put it back.
	 */
	private final Locale mDefaultLocale = Locale.getDefault();

	/** An activity whose assets are the given files, packed the way an APK holds them. */
	public static class AssetsActivity extends Activity
	{
		AssetManager mAssets;

		@Override
		public AssetManager getAssets()
		{
			// Overriding getAssets means the reader sees only the packed files.
			return mAssets;
		}
	}

	@After
	public void restoreLocale()
	{
		Locale.setDefault(mDefaultLocale);
	}

	private AssetsActivity activityWithAssets(String... pathsAndTexts) throws Exception
	{
		File apk = folder.newFile("assets.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
		{
			// Arguments alternate path and text, so an odd count would read past the end at
			// pathsAndTexts[i + 1].
			for (int i = 0; i < pathsAndTexts.length; i += 2)
			{
				// Asset files live under assets/ in an APK, so the AssetManager finds them by the
				// path without that prefix.
				zip.putNextEntry(new ZipEntry("assets/" + pathsAndTexts[i]));
				// Texts are encoded as UTF-16, so the assertions pass only if the reader decodes
				// that encoding.
				zip.write(pathsAndTexts[i + 1].getBytes(StandardCharsets.UTF_16));
				zip.closeEntry();
			}
		}
		AssetsActivity activity = new AssetsActivity();
		activity.mAssets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		return activity;
	}

	private static String load(String strLocale, String strFile, Activity activity)
	{
		String[] parts = strLocale.split("_");
		// The locale string must contain an underscore; parts[1] becomes the country.
		Locale.setDefault(new Locale(parts[0], parts[1]));
		return LocalizedFileReader.LoadLocalizedFile(strFile, activity).toString();
	}

	@Test
	public void looksForFullLocaleThenLanguageThenUnlocalized() throws Exception
	{
		AssetsActivity activity = activityWithAssets(
				"es_US/Text", "full locale", "es/Text", "language", "Text", "unlocalized",
				"es_US/Blank", "", "es/Blank", "language only");

		assertEquals("full locale\n", load("es_US", "Text", activity));
		// es_MX has no folder of its own, so the es folder is used; fr_FR matches neither, so the
		// unlocalized file is used.
		assertEquals("language\n", load("es_MX", "Text", activity));
		assertEquals("unlocalized\n", load("fr_FR", "Text", activity));
		assertEquals("an empty file counts as missing", "language only\n", load("es_US", "Blank", activity));
		// A file missing at every level yields an empty string rather than an error.
		assertEquals("", load("es_US", "Missing", activity));
	}
}
