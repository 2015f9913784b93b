/*
 * Robolectric tests of the Home fragment, run against the test news server. They cover the
 * hot-news slider with its circle indicator and 3 s auto-advance, the local tiles with count
 * badges, and pull-down reload. They also check the out-of-date-version dialog, how touches
 * restart the auto-slide, that the tiles survive an empty slide list and what a slide opens under
 * each setting. The last test checks what is shown when the server refuses, returns nothing or is
 * down. show() records the activity and its grid and pager, and every test calls it before using
 * them.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorderen.imageslideshow.utils.CirclePageIndicator;

import ice.tech.mynews.bo.ImageSlide;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AgainstNewsServer {

	/**
	 * These are set by show(); a test that builds another activity calls show() again so they
	 * point at the live views.
	 */
	MainActivity activity;
	GridView grid;
	ViewPager pager;

	private void show(MainActivity home) {
		activity = home;
		grid = (GridView) activity.findViewById(R.id.gridview);
		pager = (ViewPager) activity.findViewById(R.id.view_pager);
	}

	/** Home shows the hot-news slider, advancing every 3 s, and the local tiles. */
	@Test
	public void homeShowsSliderAndTiles() throws Exception {
		show(Screens.home());
		// The server's news data yields five slides.
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.indicator) instanceof CirclePageIndicator);
		assertEquals("雪兰莪新巴士路线今日启用", Screens.text(activity.getWindow().getDecorView(), R.id.img_name));
		assertEquals(4, grid.getCount());
		View all = grid.getChildAt(0), selangor = grid.getChildAt(1);
		assertEquals("全部", Screens.text(all, R.id.grid_text));
		// The first tile hides its count badge, while the other tiles show theirs.
		assertEquals(View.GONE, all.findViewById(R.id.state_count).getVisibility());
		assertEquals("雪兰莪", Screens.text(selangor, R.id.grid_text));
		assertEquals("8", Screens.text(selangor, R.id.state_count));
		assertEquals(View.VISIBLE, selangor.findViewById(R.id.state_count).getVisibility());

		// Advancing the main looper's clock by 3000 ms runs the first auto-slide step; Wait.frames
		// is then called so the page change has been laid out before the item and caption are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Wait.frames(pager.getRootView());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("槟城渡轮服务延长至午夜", Screens.text(activity.getWindow().getDecorView(), R.id.img_name));
	}

	/** On Home, a pull-down reloads the tiles and the slider. */
	@Test
	public void pullToRefreshReloads() throws Exception {
		show(Screens.home());
		// Both the second local tile's title and the first news title change on the server, so one
		// pull-down must reload both the grid and the slider.
		server.data.getJSONObject("categories").getJSONArray("local").getJSONObject(1).put("title_cn", "雪州");
		server.data.getJSONArray("news").getJSONObject(0).put("title", "雪州巴士新闻");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.pull_to_refresh);
		Wait.pullDown(swipe);
		Wait.until("the reloaded grid", () -> grid.getChildAt(1) != null && Screens.text(grid.getChildAt(1), R.id.grid_text).equals("雪州"));
		assertTrue(!swipe.isRefreshing());
		Wait.until("the reloaded slider", () -> Screens.text(activity.getWindow().getDecorView(), R.id.img_name).equals("雪州巴士新闻"));
	}

	/** An out-of-date version gets the "Notification" dialog with its link clickable. */
	@Test
	public void outOfDateVersionIsNotified() throws Exception {
		// The server now reports a minimum version of 1.2, which the app's own version is expected
		// to fall below.
		server.data.put("min_version", "1.2");
		MainActivity left;
		synchronized (server.newsRequests) { // the stand-in, and the requests queued behind, wait while the log is held
			left = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The first Home is created and finished while the server is held, so its version
			// check only answers once the screen is closing.
			left.finish(); // the user leaves before the answer: no dialog on a closing screen
		}
		// Waits for the first Home's version-check task to end, so the null dialog check below
		// reflects what that task did on the closed screen.
		Wait.finished(left.getSupportFragmentManager().findFragmentByTag(HomeFragment.ARG_ITEM_ID), "oRequestCheckVersionTask");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A second, live Home repeats the check and must show the dialog.
		show(Robolectric.buildActivity(MainActivity.class).setup().get());
		Wait.until("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notification", shadowOf(dialog).getTitle().toString());
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		// A LinkMovementMethod makes the URL span in the message tappable, and the first span must
		// point at the download page.
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
		assertEquals("http://newsapp.example/download", links[0].getURL());
	}

	/** Tapping or swiping the slider restarts one auto-slide loop, 5 s after the touch; a tile tapped during a pull-down opens. */
	@Test
	public void touchesDuringAutoSlideAndRefresh() throws Exception {
		show(Screens.home());
		long now = SystemClock.uptimeMillis();
		// A drag from x 300 to x 200 within 20 ms swipes the slider; every event carries the same
		// down time.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 100, 0));
		// The 5 s delay counts from the end of the touch, so the later waits are measured from
		// here, less the time already passed.
		long up = SystemClock.uptimeMillis();
		int swiped = pager.getCurrentItem();
		// At 4 s after the touch the page must not have moved, which shows the loop from before
		// the touch stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(up + 4000 - SystemClock.uptimeMillis()));
		assertEquals(swiped, pager.getCurrentItem());
		// By 5.5 s exactly one step has happened; a second loop still running would have moved the
		// pager further.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(up + 5500 - SystemClock.uptimeMillis()));
		assertEquals(swiped + 1, pager.getCurrentItem());

		// The tile is tapped while that refresh may still be loading, and it must still open its
		// news list.
		Wait.pullDown((SwipeRefreshLayout) activity.findViewById(R.id.pull_to_refresh));
		assertEquals("Selangor 雪兰莪", Screens.newsList(activity, 1).getActionBar().getTitle());
	}

	/** Home resumed after an answer with an empty slide list keeps its tiles. */
	@Test
	public void emptySlideListSurvivesAResume() throws Exception {
		// The activity is built through a controller so the same instance can be paused and
		// resumed.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		show(Screens.home(home));
		((HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.ARG_ITEM_ID)).slides = new ArrayList<ImageSlide>();
		// The resume must neither fail on the empty list nor clear the four tiles.
		home.pause().resume();
		assertEquals(4, grid.getCount());
	}

	/** A slide opens its article: in-app browser, external browser, or the reader, by the settings. */
	@Test
	public void slideOpensItsArticle() throws Exception {
		show(Screens.home());
		View slide = pager.getChildAt(0).findViewById(R.id.image_display);
		slide.performClick();
		// With default settings a slide opens the in-app browser with its URL. Turning auto-open
		// off gives a VIEW intent for the URL instead, and turning jump-news off then opens the
		// reader with the slide's item.
		assertEquals("http://news.example/local/112", NewsListTest.opened(activity, Frm_news_browser_activity.class).web_url);
		new _functions().setAutoOpenWeb(activity, false);
		slide.performClick();
		assertEquals("http://news.example/local/112", shadowOf(activity).getNextStartedActivity().getDataString());
		new _functions().setJumpNews(activity, false);
		slide.performClick();
		assertEquals("雪兰莪新巴士路线今日启用", NewsListTest.opened(activity, Frm_news_activity.class).title);
	}

	/** Home when the server refuses (is_success false), has nothing (empty result_value) or gives no answer: nothing is shown, the spinner stops. */
	@Test
	public void homeWithoutUsableAnswers() throws Exception {
		JSONObject categories = server.data.getJSONObject("categories");
		// Removing the local category makes the server refuse. An empty category and an empty news
		// list then give empty results, and stopping the server leaves no answer at all.
		categories.remove("local");
		assertEmptyHome();
		categories.put("local", new JSONArray());
		server.data.put("news", new JSONArray());
		assertEmptyHome();
		server.stop();
		assertEmptyHome();
	}

	private void assertEmptyHome() throws Exception {
		// Each check builds a fresh Home, so views from an earlier check do not count.
		show(Robolectric.buildActivity(MainActivity.class).setup().get());
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.pull_to_refresh);
		Wait.pullDown(swipe);
		Wait.until("the answer", () -> !swipe.isRefreshing());
		// Without a usable answer the grid and pager get no adapters, and the caption stays empty.
		assertEquals(null, grid.getAdapter());
		assertEquals(null, pager.getAdapter());
		assertEquals("", Screens.text(activity.getWindow().getDecorView(), R.id.img_name));
	}
}
