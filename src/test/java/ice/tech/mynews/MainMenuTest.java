/*
 * Drives the main menu of MainActivity in Robolectric without the news server. Each fragment pick
 * is checked by its tag, by being visible, and by a GridView in its view. Settings and About are
 * checked as started activities, by their title and a view from their content.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens Home; its menu shows Finance, World and Home, and opens Settings and About. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void menuOpensEveryScreen() {
		// setup() takes the activity through create, start and resume, so Home is added as on a
		// fresh launch.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertShown(activity, HomeFragment.ARG_ITEM_ID);
		// Home's view holds the slider pager.
		assertNotNull(activity.findViewById(R.id.view_pager));

		shadowOf(activity).clickMenuItem(R.id.action_finance);
		assertShown(activity, Frm_finance_fragment.ARG_ITEM_ID);
		shadowOf(activity).clickMenuItem(R.id.action_world);
		assertShown(activity, Frm_world_fragment.ARG_ITEM_ID);
		// Returning to Home after two replacements must show Home again under its own tag.
		shadowOf(activity).clickMenuItem(R.id.action_home);
		assertShown(activity, HomeFragment.ARG_ITEM_ID);

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Activity settings = Screens.started(activity, Frm_settings_activity.class);
		assertEquals("Settings", settings.getActionBar().getTitle());
		// Settings must offer its JavaScript option as a Switch.
		assertTrue(settings.findViewById(R.id.btnEnJs) instanceof Switch);

		shadowOf(activity).clickMenuItem(R.id.action_about);
		Activity about = Screens.started(activity, Frm_about_activity.class);
		assertEquals(about.getString(R.string.title_disclaimer), about.getActionBar().getTitle());
		assertEquals(about.getString(R.string.disclaimer), ((TextView) about.findViewById(R.id.section_label)).getText().toString());
	}

	private static void assertShown(MainActivity activity, String tag) {
		// Fragment transactions are committed asynchronously, so idling the main looper runs them
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// The tag is the assertion message, so a failure names the screen that is not shown.
		assertTrue(tag, fragment != null && fragment.isVisible());
		assertTrue(fragment.getView().findViewById(R.id.gridview) instanceof GridView);
	}
}
