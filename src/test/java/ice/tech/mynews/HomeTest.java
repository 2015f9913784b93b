package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorderen.imageslideshow.utils.CirclePageIndicator;

import java.time.Duration;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	NewsServer server;
	MainActivity activity;
	GridView grid;
	ViewPager pager;

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void openHome() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.gridview);
		pager = (ViewPager) activity.findViewById(R.id.view_pager);
		Wait.until("Home", () -> grid.getAdapter() != null && pager.getAdapter() != null);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Job 1. */
	@Test
	public void homeShowsSliderAndTiles() throws Exception {
		openHome();
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.indicator) instanceof CirclePageIndicator);
		assertEquals("雪兰莪新巴士路线今日启用", text(activity.getWindow().getDecorView(), R.id.img_name));
		assertEquals(4, grid.getCount());
		View all = grid.getChildAt(0), selangor = grid.getChildAt(1);
		assertEquals("全部", text(all, R.id.grid_text));
		assertEquals(View.GONE, all.findViewById(R.id.state_count).getVisibility());
		assertEquals("雪兰莪", text(selangor, R.id.grid_text));
		assertEquals("8", text(selangor, R.id.state_count));
		assertEquals(View.VISIBLE, selangor.findViewById(R.id.state_count).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Wait.frames(pager.getRootView());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("槟城渡轮服务延长至午夜", text(activity.getWindow().getDecorView(), R.id.img_name));
	}

	/** Job 4 on Home. */
	@Test
	public void pullToRefreshReloads() throws Exception {
		openHome();
		server.data.getJSONObject("categories").getJSONArray("local").getJSONObject(1).put("title_cn", "雪州");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.pull_to_refresh);
		Wait.pullDown(swipe);
		Wait.until("the reloaded grid", () -> grid.getChildAt(1) != null && text(grid.getChildAt(1), R.id.grid_text).equals("雪州"));
		assertTrue(!swipe.isRefreshing());
	}
}
