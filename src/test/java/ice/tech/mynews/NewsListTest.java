/*
 * Robolectric tests of the per-category news list opened from a Home tile, run against the test
 * news server. They cover how rows are built, with a date header before the first item of each
 * day. They also cover paging when the last row comes into view, and restarting from page one on
 * Reload or pull-down. Other tests cover turning the screen during a load, long-press
 * descriptions, what a tap opens under each setting, screenshot sharing, header colours and the
 * end of paging. The rest cover answers that cannot be used, and picture loading off and on Wi-Fi.
 * Expected rows are recomputed from server.data and the current time, so they follow the data and
 * the date.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import ice.tech.mynews.bo.NewsContent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest extends AgainstNewsServer {


	/**
	 * Header text for an item of the given age: the day of now minus that many minutes, as
	 * dd-MM-yyyy in the default time zone; for example 90 minutes before 00:30 falls on the
	 * previous day.
	 */
	static String dayOf(long minutesAgo) {
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - minutesAgo * 60000));
	}

	/**
	 * Each row becomes its id, or its date when it is a header row, which the list marks with id
	 * "0".
	 */
	private List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			NewsContent.NewsItem item = (NewsContent.NewsItem) list.getItemAtPosition(i);
			rows.add(item.id.equals("0") ? item.post_date : item.id);
		}
		return rows;
	}

	/** The rows for these news ids: a date header before each first item of a day. */
	private List<String> expected(int... ids) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Holds the last header added; it starts empty, so the first item always gets a header.
		String day = "";
		JSONArray news = server.data.getJSONArray("news");
		for (int id : ids) {
			for (int i = 0; i < news.length(); i++) {
				// A header is added only when this item's day differs from the previous row's. For
				// example, items 5 and 300 minutes old share one header, unless 300 minutes ago
				// falls before midnight, which gives two.
				if (news.getJSONObject(i).getInt("id") == id && !dayOf(news.getJSONObject(i).getLong("age_minutes")).equals(day)) {
					rows.add(day = dayOf(news.getJSONObject(i).getLong("age_minutes")));
				}
			}
			rows.add(Integer.toString(id));
		}
		return rows;
	}

	/** A tile opens its news list with date headers and rows. */
	@Test
	public void tileOpensNewsList() throws Exception {
		NewsList_Activity list = Screens.newsList(Screens.home(), 1);
		assertEquals("Selangor 雪兰莪", list.getActionBar().getTitle());
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Child 0 is the date header, and child 1 is the first item, which is 5 minutes old.
		View header = rows.getChildAt(0), row = rows.getChildAt(1);
		assertEquals(dayOf(5), Screens.text(header, R.id.txtTitle));
		assertEquals("雪兰莪新巴士路线今日启用", Screens.text(row, R.id.news_title));
		assertEquals("http://news.example/local/112", Screens.text(row, R.id.news_url));
		assertEquals("莎阿南 本地日报", Screens.text(row, R.id.news_brand));
		assertEquals("FB LIKE : 120", Screens.text(row, R.id.txtfblike));
		assertEquals("5 分钟前", Screens.text(row, R.id.txtDuration));
		ImageView picture = (ImageView) row.findViewById(R.id.news_image);
		Wait.until("the row's picture", () -> picture.getDrawable() != null);
		// The launcher icon marks a row without a loaded picture, so a loaded picture must be
		// something else.
		assertTrue(shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
		// The item without a picture is at position 3, or at 4 when 420 minutes ago falls on an
		// earlier day than 5 minutes ago and adds a second header. getView is called directly
		// because that row may lie below the visible children.
		View noPicture = rows.getAdapter().getView(dayOf(5).equals(dayOf(420)) ? 3 : 4, null, rows);
		assertEquals("八打灵再也夜市周末照常营业", Screens.text(noPicture, R.id.news_title));
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) noPicture.findViewById(R.id.news_image)).getDrawable()).getCreatedFromResId());
		// The list's AdView must have started loading an ad.
		assertTrue(((AdView) list.findViewById(R.id.adView)).isLoading());
	}

	/** Reaching the last row loads the next page; Reload and pull-down start again from page one. */
	@Test
	public void pagingAndReload() throws Exception {
		new _functions().setUnloadPic(RuntimeEnvironment.getApplication(), true); // no picture loads while the list changes
		NewsList_Activity list = Screens.newsList(Screens.home(), 1);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals(expected(112, 110, 109, 107, 106), rows(rows));
		// Selecting the last row brings it into view, and that starts the next-page request.
		rows.setSelection(rows.getCount() - 1);
		// More than 7 rows and a stopped spinner mean the second page has been fully added.
		Wait.until("the next page", () -> rows.getCount() > 7 && !((SwipeRefreshLayout) list.findViewById(R.id.pull_to_refresh)).isRefreshing());
		assertEquals(expected(112, 110, 109, 107, 106, 104, 102, 101), rows(rows));
		// The paging request sends the last item shown so far, 106, as PostId, so the server
		// continues after it.
		assertEquals("106", server.newsRequests.get(server.newsRequests.size() - 1).get("PostId"));

		// Reload drops the later pages and asks for page one again.
		list.findViewById(R.id.btnReload).performClick();
		Screens.loaded(list);
		assertEquals(expected(112, 110, 109, 107, 106), rows(rows));
		server.data.getJSONArray("news").getJSONObject(0).put("title", "雪州新闻");
		list.findViewById(R.id.btnReload).performClick(); // still loading when the user pulls down
		// A pull-down during a load must still leave one copy of page one, not two, and it must
		// carry the title changed on the server.
		Wait.pullDown((SwipeRefreshLayout) list.findViewById(R.id.pull_to_refresh));
		Wait.finished(fragment(list), "oRequestNewsTask");
		assertEquals(expected(112, 110, 109, 107, 106), rows(rows));
		assertEquals("雪州新闻", ((NewsContent.NewsItem) rows.getItemAtPosition(1)).title);
	}

	/** Turning the screen while the first page loads shows that page once, with its header. */
	@Test
	public void turnWhileLoadingShowsThePageOnce() throws Exception {
		MainActivity home = Screens.home();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Tapping tile 1 records the list's start intent, which the controller below builds from.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ActivityController<NewsList_Activity> list;
		synchronized (server.newsRequests) { // the stand-in waits to answer while the log is held
			list = Robolectric.buildActivity(NewsList_Activity.class, shadowOf(home).getNextStartedActivity()).setup();
			// Recreating the activity while the request is held acts like turning the screen
			// during the load.
			list.recreate();
		}
		Wait.finished(fragment(list.get()), "oRequestNewsTask");
		assertEquals(expected(112, 110, 109, 107, 106), rows((ListView) list.get().findViewById(android.R.id.list)));
	}

	/**
	 * Looks up the list fragment by its container id, which here is a layout resource id.
	 */
	static NewsList_Fragment fragment(NewsList_Activity list) {
		return (NewsList_Fragment) list.getSupportFragmentManager().findFragmentById(R.layout.activity_news_list);
	}

	/** A long press keeps the row's description in a toast for 10 s. */
	@Test
	@Config(shadows = LegacyTextToast.class)
	public void longPressShowsDescription() throws Exception {
		NewsList_Activity list = Screens.newsList(Screens.home(), 1);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Calls the long-click listener directly for the first news row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		assertEquals("Selangor opens three new bus routes linking Shah Alam and Klang from today.", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		// Over 9 s at least eight more toasts must have been shown, about one a second, and the
		// latest must still be showing.
		assertTrue(ShadowToast.shownToastCount() >= shown + 8);
		assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After 11 s in all, the latest toast must have been cancelled.
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
	}

	/** The first tap shows the hint, "I know" stores it and opens; later taps open at once, by the settings. */
	@Test
	public void tapOpensByTheSettings() throws Exception {
		NewsList_Activity list = Screens.newsList(Screens.home(), 1);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The first tap shows only the hint, and no activity starts until its positive button is
		// pressed.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.long_press), shadowOf(hint).getMessage().toString());
		assertNull(shadowOf(list).getNextStartedActivity());
		hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's action runs through the main looper, and idling runs it before the stored
		// flag and the started intent are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new _functions().getLongPress(list));
		assertEquals("http://news.example/local/112", opened(list, Frm_news_browser_activity.class).web_url);

		// Clears the recorded dialog so the next check sees only a dialog from this tap.
		ShadowAlertDialog.reset();
		new _functions().setJumpNews(list, false);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("112", opened(list, Frm_news_activity.class).id);
		rows.performItemClick(rows.getChildAt(2), 2, 2); // the Facebook item
		// With jump-news off, this item still goes to the in-app browser.
		assertEquals("110", opened(list, Frm_news_browser_activity.class).id);
		new _functions().setAutoOpenWeb(list, false);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// With auto-open off as well, the same item goes out as a VIEW intent for its post URL.
		assertEquals("https://www.facebook.com/localnews/posts/110", view.getDataString());
	}

	/**
	 * Takes the next started intent, checks that it targets the given activity and returns its
	 * oNewsItem extra; getNextStartedActivity consumes the intent, so each call sees the next one.
	 */
	static NewsContent.NewsItem opened(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return (NewsContent.NewsItem) intent.getSerializableExtra("oNewsItem");
	}

	/** The share bar shares a JPEG of the screen to WhatsApp, Facebook or a chooser; a missing app gives a toast. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareBarSharesScreenshot() throws Exception {
		// The screenshot is written to external storage, so that storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewsList_Activity list = Screens.newsList(Screens.home(), 1);
		File shot = new File(list.getExternalFilesDir(null), "result.jpg");
		list.findViewById(R.id.btnWhatsapp).performClick();
		Intent sent = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals("image/jpeg", sent.getType());
		// The shared stream must be result.jpg in the app's external files directory.
		assertEquals(Uri.fromFile(shot), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		byte[] jpeg = Files.readAllBytes(shot.toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The decoded JPEG is as wide as the decor view, so the whole window was captured.
		assertEquals(list.getWindow().getDecorView().getWidth(), picture.getWidth());
		// The share bar must be visible after the capture.
		assertEquals(View.VISIBLE, list.findViewById(R.id.LinearLayout01).getVisibility());

		list.findViewById(R.id.btnShareFb).performClick();
		assertEquals("com.facebook.katana", shadowOf(list).getNextStartedActivity().getPackage());

		ComponentName sharer = new ComponentName("org.example.share", "org.example.share.Share");
		// Registers an activity that accepts image/jpeg sends, so the chooser has a target to
		// offer.
		shadowOf(list.getPackageManager()).addActivityIfNotPresent(sharer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/jpeg");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(list.getPackageManager()).addIntentFilterForActivity(sharer, filter);
		list.findViewById(R.id.btnMore).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		// checkActivities makes starting an activity that nothing handles throw
		// ActivityNotFoundException, and the list reports the exception's text in a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.findViewById(R.id.btnWhatsapp).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
	}

	/** Rules: a header goes in where the day changes, also across pages, its colour cycling 0 to 3; paging stops at the end. */
	@Test
	public void headersColoursAndTheEnd() throws Exception {
		new _functions().setUnloadPic(RuntimeEnvironment.getApplication(), true);
		NewsList_Activity list = Screens.newsList(Screens.home(), 0); // every local item, three pages
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.pull_to_refresh);
		// The number of requests made before paging, used as the base for counting each page
		// request.
		int firstPage = server.newsRequests.size();
		for (int page = 1; page <= 3; page++) {
			final int sent = firstPage + page;
			rows.setSelection(rows.getCount() - 1);
			// Each pass must add exactly one request; with == instead of >= an extra request would
			// make the wait fail.
			Wait.until("request " + sent, () -> server.newsRequests.size() == sent && !swipe.isRefreshing());
		}
		// The third paging request continues after 101, the oldest item.
		assertEquals("101", server.newsRequests.get(firstPage + 2).get("PostId"));
		assertEquals(expected(112, 111, 110, 109, 108, 107, 106, 105, 104, 103, 102, 101), rows(rows));
		// Header rows keep their colour index in title, and it must run 0, 1, 2, 3, 0 over
		// successive headers, across page boundaries too.
		int colour = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			NewsContent.NewsItem item = (NewsContent.NewsItem) rows.getItemAtPosition(i);
			if (item.id.equals("0")) {
				assertEquals(Integer.toString(colour), item.title);
				colour = (colour + 1) % 4;
			}
		}
		// Scrolling to the top and back to the end gives the list another chance to page.
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The sleep gives a late background request time to reach the server before the count is
		// checked; the count must still be three paging requests.
		Thread.sleep(300);
		assertEquals(firstPage + 3, server.newsRequests.size());
	}

	/** The server refuses (is_success false), has nothing, or gives no answer: "No data found"; no network: the toast, the spinner stops. */
	@Test
	public void newsListWithoutUsableAnswers() throws Exception {
		MainActivity home = Screens.home();
		// Removing the local category makes the server refuse. It is put back afterwards so the
		// next cases reach the empty news list and the stopped server.
		JSONArray local = (JSONArray) server.data.getJSONObject("categories").remove("local");
		NewsList_Activity list = Screens.newsList(home, 1);
		assertEquals("No data found", ShadowToast.getTextOfLatestToast());
		server.data.getJSONObject("categories").put("local", local);
		server.data.put("news", new JSONArray());
		// Resetting the toasts makes each check see only the toast from its own reload.
		ShadowToast.reset();
		list.findViewById(R.id.btnReload).performClick();
		Screens.loaded(list);
		assertEquals("No data found", ShadowToast.getTextOfLatestToast());
		server.stop();
		ShadowToast.reset();
		list.findViewById(R.id.btnReload).performClick();
		Screens.loaded(list);
		assertEquals("No data found", ShadowToast.getTextOfLatestToast());
		// With no answer the list is left with no rows.
		assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getCount());

		ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, Reload shows the no-connection toast at once, and the
		// spinner must not stay on.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		list.findViewById(R.id.btnReload).performClick();
		assertEquals(list.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.pull_to_refresh)).isRefreshing());
	}

	/** With pictures off, rows show the launcher icon off Wi-Fi and load their pictures on Wi-Fi. */
	@Test
	public void picturesOffWithoutWifi() throws Exception {
		new _functions().setUnloadPic(RuntimeEnvironment.getApplication(), true);
		NewsList_Activity list = Screens.newsList(Screens.home(), 1);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		ImageView picture = (ImageView) rows.getChildAt(1).findViewById(R.id.news_image);
		// With pictures off and not on Wi-Fi, the row keeps the launcher icon.
		assertEquals(R.drawable.ic_launcher, shadowOf(picture.getDrawable()).getCreatedFromResId());

		ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes isConnectedWifi true, so a row view built now loads its
		// picture despite the setting.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A new view is built through the adapter because the rows on screen were bound while off
		// Wi-Fi.
		ImageView onWifi = (ImageView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.news_image);
		Wait.until("the picture", () -> onWifi.getDrawable() != null);
		assertTrue(shadowOf(onWifi.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
	}
}
