package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The ways a user reaches each screen. */
final class Screens {

	static MainActivity home() throws Exception {
		return home(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/** Waits until the Home that the controller has set up shows its slides and tiles. */
	static MainActivity home(ActivityController<MainActivity> controller) throws Exception {
		MainActivity activity = controller.get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		Wait.until("Home", () -> grid.getChildCount() > 0 && pager.getAdapter() != null);
		return activity;
	}

	/** The activity that the last user action started, checked to be of the expected class, set up from its intent. */
	static <T extends Activity> T started(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return activity;
	}

	/** Taps a tile of the grid on screen and waits for the news list's first page. */
	static NewsList_Activity newsList(Activity from, int tile) throws Exception {
		GridView grid = (GridView) from.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(tile), tile, tile);
		NewsList_Activity list = started(from, NewsList_Activity.class);
		loaded(list);
		return list;
	}

	/** Waits until the news list's request has been answered. */
	static void loaded(Activity list) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.pull_to_refresh);
		Wait.until("the news list", () -> !swipe.isRefreshing());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
