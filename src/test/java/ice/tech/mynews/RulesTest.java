/*
 * Pins down, with exact inputs and expected text, the rules the screens rest on. It checks how
 * JsonReader turns server answers into hot slides, news items and state tiles, and how long ago a
 * post is said to be. It also checks how the grid and news list adapters draw tiles and header
 * rows, what the stored settings default to, how ImageSlide survives a parcel and compares, and
 * what title each fragment factory puts on its screen. Server answers come from two string
 * helpers, and each test sets up its own Robolectric activities.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import ice.tech.mynews.adapter.GridViewAdapter;
import ice.tech.mynews.adapter.NewsListAdapter;
import ice.tech.mynews.bo.ImageSlide;
import ice.tech.mynews.bo.NewsContent;
import ice.tech.mynews.bo.StateContent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Wraps the given comma-separated items in the envelope JsonReader reads, with is_success true
	 * and the items in result_value.
	 */
	private static JSONObject answer(String items) throws JSONException {
		return new JSONObject("{\"is_success\":true,\"result_value\":[" + items + "]}");
	}

	/**
	 * Builds one news item as JSON text: every item gets a description padded with spaces and an
	 * empty image URL, and its web URL is derived from the id.
	 */
	private static String news(String id, String title, String postDate, String serverDate, boolean isFb) {
		return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"desc\":\" D \",\"image_url\":\"\",\"web_url\":\"http://w/" + id
				+ "\",\"city_desc_cn\":\"C\",\"state_desc_cn\":\"S\",\"brand_desc_cn\":\"B\",\"fb_like\":\"3\",\"fb_comment\":\"1\""
				+ ",\"post_date\":\"" + postDate + "\",\"server_date\":\"" + serverDate + "\",\"is_fb\":" + isFb + "}";
	}

	@Test
	public void jsonReaderParsesHotStateAndNews() throws Exception {
		// The first item was posted 90 minutes before the server time, the second exactly two days
		// before it.
		String first = news("7", " A  B ", "2026-12-17 10:00:00", "2026-12-17 11:30:00", true);
		String second = news("6", "C", "2026-12-15 11:30:00", "2026-12-17 11:30:00", false);
		List<ImageSlide> hot = JsonReader.getHot(answer(first + "," + second));
		assertEquals("7", hot.get(0).getId());
		// 90 minutes rounds down to the largest whole unit, so the hot slide says one hour.
		assertEquals("1 小时前", hot.get(0).get_duration());
		assertEquals("B", hot.get(0).get_news_brand());
		assertTrue(hot.get(0).get_is_fb());
		assertEquals("2 天前", hot.get(1).get_duration());

		List<NewsContent.NewsItem> items = JsonReader.getNews(answer(first + "," + second));
		// The title loses its outer spaces, but its inner gap of two spaces comes out as six; the
		// padded description is trimmed to D.
		assertEquals("A      B", items.get(0).title);
		assertEquals("D", items.get(0).news_desc);
		assertEquals("1 小时前", items.get(0).duration);
		assertEquals("2026-12-15 11:30:00", items.get(1).post_date);
		assertFalse(items.get(1).is_fb);

		List<StateContent.StateItem> states = JsonReader.getState(answer(
				"{\"Cat\":\"a\",\"id\":\"4\",\"title\":\"Johor\",\"title_cn\":\" 柔佛 \",\"TotalQty\":\"12\"}"));
		assertEquals("a", states.get(0).sCat);
		// The id arrives as the string 4 and is read into an int; the Chinese name is trimmed,
		// while the English one is taken as it stands.
		assertEquals(4, states.get(0).iStateId);
		assertEquals("柔佛", states.get(0).sStateDescCn);
		assertEquals("Johor", states.get(0).sStateDescEn);
		assertEquals("12", states.get(0).sCountNews);

		try {
			// A post date in day-month-year form is not accepted: getNews throws ParseException
			// rather than skipping the item.
			JsonReader.getNews(answer(news("5", "X", "17-12-2026", "2026-12-17 11:30:00", false)));
			fail("a date in another form is refused");
		} catch (ParseException expected) {
		}
		try {
			// A tile without TotalQty makes getState throw JSONException.
			JsonReader.getState(answer("{\"Cat\":\"s\",\"id\":\"4\",\"title\":\"Johor\",\"title_cn\":\"柔佛\"}"));
			fail("a tile without its count is refused");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void timeSincePostingGivesTheLargestWholeUnit() {
		long second = 1000, minute = 60 * second, hour = 60 * minute, day = 24 * hour;
		// Each span pairs with the text at the same index below. 90 minutes gives 1 hour and 26
		// hours gives 1 day. 30 days count as one month, and 364 days are still 12 months, while
		// 365 make a year. A negative span keeps its sign in seconds.
		long[] spans = { 59 * second, 5 * minute, 90 * minute, 26 * hour, 29 * day, 30 * day, 360 * day, 364 * day, 365 * day, -5 * second };
		String[] shown = { "59 秒前", "5 分钟前", "1 小时前", "1 天前", "29 天前", "1 月前", "12 月前", "12 月前", "1 年前", "-5 秒前" };
		// A fixed start time keeps the results independent of the clock.
		Date start = new Date(1700000000000L);
		for (int i = 0; i < spans.length; i++) {
			assertEquals(shown[i], DateTimeUtils.printDifference(start, new Date(start.getTime() + spans[i])));
		}
	}

	@Test
	public void gridTilesHideTheAllCountAndColourByLastDigit() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<StateContent.StateItem> tiles = new ArrayList<StateContent.StateItem>();
		for (int i = 0; i < 14; i++) {
			// The first argument is a for tile 0 and s for the rest; the numbers and names follow
			// the index.
			tiles.add(new StateContent.StateItem(i == 0 ? "a" : "s", i, i, "T" + i, "E" + i, i));
		}
		GridViewAdapter adapter = new GridViewAdapter(activity, tiles);
		// Colours are indexed by the last digit of the tile position, so tiles 10 to 13 repeat the
		// colours of tiles 0 to 3; light blue and light purple each appear twice among the ten.
		int[] colours = { Color.parseColor("#336699"), Color.parseColor("#0099cc"), Color.parseColor("#3bb58d"),
				activity.getResources().getColor(R.color.color_light_green), activity.getResources().getColor(R.color.color_light_purple),
				activity.getResources().getColor(R.color.color_dark_blue), activity.getResources().getColor(R.color.color_light_blue),
				activity.getResources().getColor(R.color.color_light_blue), activity.getResources().getColor(R.color.color_light_grey),
				activity.getResources().getColor(R.color.color_light_purple) };
		for (int i = 0; i < 14; i++) {
			View tile = adapter.getView(i, null, null);
			assertEquals("tile " + i, colours[i % 10], ((ColorDrawable) tile.getBackground()).getColor());
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, tile.findViewById(R.id.state_count).getVisibility());
		}
		// Tile 0's view, whose count is hidden, is handed back for tile 1, so a reused view must
		// show the count again rather than keep it hidden.
		View recycled = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.state_count).getVisibility());
	}

	@Test
	public void newsListHeaderRowsArePinnedDisabledAndColoured() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The header item carries its date text where a news item has its post date, and that text
		// becomes the header row's title.
		NewsContent.NewsItem header = new NewsContent.NewsItem("0", "2", "", "", "", "", "", "", "", "", "17-12-2026", false, "", "");
		NewsContent.NewsItem row = new NewsContent.NewsItem("9", "T", "", "http://w/9", "", "B", "B", "D", "4", "0",
				"2026-12-17 10:00:00", false, "2026-12-17 10:05:00", "5 分钟前");
		NewsListAdapter adapter = new NewsListAdapter(activity, Arrays.asList(header, row), null);
		assertEquals(0, adapter.getItemViewType(0));
		assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(0)));
		assertEquals(1, adapter.getItemViewType(1));
		assertFalse(adapter.isItemViewTypePinned(adapter.getItemViewType(1)));
		View headerView = adapter.getView(0, null, null);
		assertEquals("17-12-2026", ((TextView) headerView.findViewById(R.id.txtTitle)).getText().toString());
		assertFalse(headerView.isEnabled());
		// The header row is disabled, so it does not respond to taps, and it is drawn on the
		// platform's light orange.
		assertEquals(activity.getResources().getColor(android.R.color.holo_orange_light), ((ColorDrawable) headerView.getBackground()).getColor());
		View rowView = adapter.getView(1, null, null);
		assertEquals("B", ((TextView) rowView.findViewById(R.id.news_brand)).getText().toString());
	}

	@Test
	public void settingsDefaultAndStore() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		_functions functions = new _functions();
		// A fresh activity has nothing stored, so these are the defaults: auto-open-web, jump-news
		// and JavaScript on, picture unloading and long press off.
		assertTrue(functions.getAutoOpenWeb(activity));
		assertFalse(functions.getUnloadPic(activity));
		assertTrue(functions.getJumpNews(activity));
		assertTrue(functions.getEnJs(activity));
		assertFalse(functions.getLongPress(activity));
		assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/BOTTOM_AD_UNIT", functions.getBottomAdUnit(activity));
		// Each setter's value is read straight back through its getter, including the two ad unit
		// strings.
		functions.setAutoOpenWeb(activity, false);
		functions.setUnloadPic(activity, true);
		functions.setJumpNews(activity, false);
		functions.setEnJs(activity, false);
		functions.setLongPress(activity, true);
		functions.setVideoAdUnit(activity, "video");
		functions.setBottomAdUnit(activity, "bottom");
		assertFalse(functions.getAutoOpenWeb(activity));
		assertTrue(functions.getUnloadPic(activity));
		assertFalse(functions.getJumpNews(activity));
		assertFalse(functions.getEnJs(activity));
		assertTrue(functions.getLongPress(activity));
		assertEquals("video", functions.getVideoAdUnit(activity));
		assertEquals("bottom", functions.getBottomAdUnit(activity));
		// The current time comes back in the same year-month-day hour:minute:second form that
		// JsonReader accepts for post dates.
		assertTrue(_functions.getDateNow().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void slideSurvivesAParcel() {
		ImageSlide slide = new ImageSlide();
		slide.setId("105");
		slide.setTitle("T");
		slide.setImageUrl("http://i/105.png");
		slide.set_web_url("http://w/105");
		slide.set_city_desc_cn("C");
		slide.set_state_desc_cn("S");
		slide.set_news_brand("B");
		slide.set_news_desc("D");
		slide.set_fb_like("3");
		slide.set_fb_com("1");
		slide.set_post_date("2026-12-17 10:00:00");
		slide.set_server_date("2026-12-17 10:05:00");
		slide.set_is_fb(true);
		slide.set_duration("5 分钟前");
		slide.set_current_view(2);
		Parcel parcel = Parcel.obtain();
		slide.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ImageSlide copy = ImageSlide.CREATOR.createFromParcel(parcel);
		// The copy equals the original and hashes alike, even though its current view comes back
		// as 0 rather than 2, so equality does not depend on that field.
		assertEquals(slide, copy);
		assertEquals(slide.hashCode(), copy.hashCode());
		ImageSlide wordId = new ImageSlide();
		wordId.setId("hot-1");
		// The set keeps two entries: the blank slides are equal to one another, and the slide with
		// its id set is equal to neither.
		assertEquals(2, new HashSet<ImageSlide>(Arrays.asList(new ImageSlide(), wordId, new ImageSlide())).size());
		assertEquals(Arrays.asList("T", "http://i/105.png", "http://w/105", "C", "S", "B", "D", "3", "1", "2026-12-17 10:00:00",
				"2026-12-17 10:05:00", "5 分钟前"),
				Arrays.asList(copy.getTitle(), copy.getImageUrl(), copy.get_web_url(), copy.get_city_desc_cn(), copy.get_state_desc_cn(),
						copy.get_news_brand(), copy.get_news_desc(), copy.get_fb_like(), copy.get_fb_com(), copy.get_post_date(),
						copy.get_server_date(), copy.get_duration()));
		assertTrue(copy.get_is_fb());
		assertEquals(0, copy.get_current_view());
	}

	/** Each screen's factory hands its item on: the fragment it makes shows that item alone. */
	@Test
	public void factoriesHandTheirItemOn() {
		NewsContent.NewsItem item = new NewsContent.NewsItem("7", "T", "", "http://w/7", "C", "S", "B", "D", "3", "1",
				"2026-12-17 10:00:00", false, "2026-12-17 10:05:00", "5 分钟前");
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		// Each fragment is added to an otherwise empty activity, and the transaction is run at
		// once so its action bar title can be read.
		reader.getFragmentManager().beginTransaction().add(android.R.id.content, Frm_news_fragment.newInstance(item)).commit();
		reader.getFragmentManager().executePendingTransactions();
		// The reader's title is the city and the brand, joined by a space, while the browser's is
		// the item's web URL.
		assertEquals("C B", reader.getActionBar().getTitle());
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		browser.getFragmentManager().beginTransaction().add(android.R.id.content, Frm_news_browser_fragment.newInstance(item)).commit();
		browser.getFragmentManager().executePendingTransactions();
		assertEquals("http://w/7", browser.getActionBar().getTitle());
		FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StateContent.StateItem state = new StateContent.StateItem("s", 1, 1, "雪兰莪", "Selangor", 8);
		list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsList_Fragment.newInstance(state, "local")).commit();
		list.getSupportFragmentManager().executePendingTransactions();
		// The news list shows the English state name before the Chinese one; unlike the other two,
		// it goes through the support fragment manager.
		assertEquals("Selangor 雪兰莪", list.getActionBar().getTitle());
	}
}
