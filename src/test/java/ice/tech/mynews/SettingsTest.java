/*
 * Opens the settings screen from Home's menu and checks that its four switches start from the
 * stored settings. It also checks that each tap is stored at once, including a second tap that
 * turns one switch back.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The four switches show the stored settings and store each change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The order here matches the order in which stored lists the settings, so the two strings
	 * compare position by position.
	 */
	private static final int[] SWITCHES = { R.id.btnAutoOpen, R.id.btnUnloadPic, R.id.btnJumpNews, R.id.btnEnJs };

	private static Activity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		return Screens.started(main, Frm_settings_activity.class);
	}

	private static String shown(Activity settings) {
		String states = "";
		for (int id : SWITCHES) {
			states += ((Switch) settings.findViewById(id)).isChecked() ? "on " : "off ";
		}
		return states.trim();
	}

	private static String stored(Activity activity) {
		_functions functions = new _functions();
		return (functions.getAutoOpenWeb(activity) ? "on " : "off ") + (functions.getUnloadPic(activity) ? "on " : "off ")
				+ (functions.getJumpNews(activity) ? "on " : "off ") + (functions.getEnJs(activity) ? "on" : "off");
	}

	@Test
	public void switchesShowAndStoreTheSettings() {
		Activity settings = openSettings();
		assertEquals("on off on on", shown(settings));
		for (int id : SWITCHES) {
			((Switch) settings.findViewById(id)).performClick();
		}
		// One tap on each switch flips every stored value.
		assertEquals("off on off off", stored(settings));
		((Switch) settings.findViewById(R.id.btnJumpNews)).performClick();
		assertEquals("off on on off", stored(settings));
		// A newly opened settings screen shows what was stored, not the defaults.
		assertEquals("off on on off", shown(openSettings()));
	}
}
