/*
 * Checks the guide's flow: launching through the package's launch intent opens MainActivity with
 * its action bar and Next button and starts the promo service, and each page's Next button opens
 * the next page, wrapping from TryActivity back to MainActivity.
 */
package net.melderex.GuideforGoogleDuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.guide.googleduo.LiberS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/** Launches the app as the launcher does. */
	@Test
	public void launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.melderex.GuideforGoogleDuo");
		AppCompatActivity activity = (AppCompatActivity) Robolectric
				.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals("Next", ((Button) activity.findViewById(R.id.nextButton)).getText().toString());
		assertEquals(LiberS.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void nextOpensTheNextPage() {
		Class<?>[] pages = { MainActivity.class, ThirdActivity.class, FourthActivity.class, TryActivity.class,
				MainActivity.class };
		// Four clicks cover the five entries, since each page's expected successor is the
		// following entry.
		for (int i = 0; i < 4; i++) {
			// asSubclass lets one loop build pages from an array of plain Class values.
			Activity activity = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
			activity.findViewById(R.id.nextButton).performClick();
			assertEquals(pages[i + 1].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
