/*
 * Hosts the app's screens in one content frame. Home is shown on a fresh launch. Each pick of
 * Home, Finance or World builds a new fragment and replaces the one shown, under that fragment's
 * ARG_ITEM_ID tag. Settings and About start separate activities instead.
 */
package ice.tech.mynews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: shows Home, and from its menu Finance, World, Settings and About.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On a recreation the fragment manager has already restored the fragment that was shown,
		// so Home is added only on a fresh start.
		if (savedInstanceState == null) {
			showFragment(new HomeFragment(), HomeFragment.ARG_ITEM_ID);
		}
	}

	private void showFragment(Fragment fragment, String tag) {
		// The tag lets callers and tests look up the shown fragment by its ARG_ITEM_ID.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_home) {
			showFragment(new HomeFragment(), HomeFragment.ARG_ITEM_ID);
		} else if (id == R.id.action_finance) {
			showFragment(new Frm_finance_fragment(), Frm_finance_fragment.ARG_ITEM_ID);
		} else if (id == R.id.action_world) {
			showFragment(new Frm_world_fragment(), Frm_world_fragment.ARG_ITEM_ID);
		} else if (id == R.id.action_settings) {
			startActivity(new Intent(this, Frm_settings_activity.class));
		} else if (id == R.id.action_about) {
			startActivity(new Intent(this, Frm_about_activity.class));
		} else {
			// Items not listed here go to the default handling, and its result is returned as is.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
