/*
 * Robolectric tests of the Finance and World category grids reached from the main menu, run
 * against the test news server. They check tile labels and counts, and that a tile opens the news
 * list with its category, state id, title and rows. They also check that pull-down reloads from
 * the server's current data. With no active network, pull-down shows the no-connection toast and
 * the spinner stops.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.ListView;

import ice.tech.mynews.bo.NewsContent;
import ice.tech.mynews.bo.StateContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finance and World grids. */
@RunWith(RobolectricTestRunner.class)
public class GridsTest extends AgainstNewsServer {


	/**
	 * Picks the menu item, then waits until the frame holds a GridView with laid-out children,
	 * since tiles appear only after the server answers.
	 */
	private GridView show(MainActivity activity, int menuItem) throws Exception {
		shadowOf(activity).clickMenuItem(menuItem);
		Wait.until("the grid", () -> activity.findViewById(R.id.gridview) instanceof GridView
				&& ((GridView) activity.findViewById(R.id.gridview)).getChildCount() > 0);
		return (GridView) activity.findViewById(R.id.gridview);
	}

	/** Finance and World show their tiles; a tile opens the news list of its category. */
	@Test
	public void tilesOpenTheirCategoryNews() throws Exception {
		MainActivity activity = Screens.home();
		GridView finance = show(activity, R.id.action_finance);
		// Child 1 is the second tile; child order follows the order of categories in the server's
		// answer.
		assertEquals("股市", Screens.text(finance.getChildAt(1), R.id.grid_text));
		NewsList_Activity list = Screens.newsList(activity, 1);
		// The list's intent must carry the category name and the tile's StateItem, here with state
		// id 12.
		assertEquals("finance", list.getIntent().getStringExtra("sCategory"));
		assertEquals(12, ((StateContent.StateItem) list.getIntent().getSerializableExtra("oStateItem")).iStateId);
		assertEquals("Stocks 股市", list.getActionBar().getTitle());
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Position 0 of the list is a date header, so position 1 is the first news item.
		assertEquals("203", ((NewsContent.NewsItem) rows.getItemAtPosition(1)).id);

		GridView world = show(activity, R.id.action_world);
		assertEquals("欧洲", Screens.text(world.getChildAt(2), R.id.grid_text));
		// The third World tile's count badge must show the count the server gives for it.
		assertEquals("1", Screens.text(world.getChildAt(2), R.id.state_count));
		list = Screens.newsList(activity, 2);
		assertEquals("Europe 欧洲", list.getActionBar().getTitle());
		rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals("欧洲多国迎来初雪", ((NewsContent.NewsItem) rows.getItemAtPosition(1)).title);
	}

	/** Pull-down reloads a grid; without a network it says so and the spinner stops. */
	@Test
	public void pullDownReloadsOrSaysNoNetwork() throws Exception {
		MainActivity activity = Screens.home();
		GridView world = show(activity, R.id.action_world);
		// The server's title for the second World category changes after the first load, so only a
		// real reload can show the new label.
		server.data.getJSONObject("categories").getJSONArray("world").getJSONObject(1).put("title_cn", "亚太");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.pull_to_refresh);
		Wait.pullDown(swipe);
		// The wait covers both the new label and the stopped spinner, since the refresh ends
		// asynchronously.
		Wait.until("the reloaded grid", () -> Screens.text(world.getChildAt(1), R.id.grid_text).equals("亚太") && !swipe.isRefreshing());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the app reports no connection, so the pull-down gives the
		// toast instead of a request, and the spinner must not stay on.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Wait.pullDown(swipe);
		assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(swipe.isRefreshing());
	}
}
