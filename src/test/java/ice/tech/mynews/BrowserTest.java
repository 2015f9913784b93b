/*
 * Robolectric tests of the in-app browser, opened by tapping a Home slide, run against the test
 * news server. The first test walks through every feature in one browser instance: the loaded URL
 * and title, back navigation through the WebView's key listener, pull-down reload, text and
 * screenshot sharing, opening externally and copying the URL. The second checks that the
 * JavaScript setting is honoured, with exceptions by site.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AgainstNewsServer {

	/**
	 * The article URL of the first slide in the server's data.
	 */
	static final String URL = "http://news.example/local/112";

	/**
	 * Taps the picture on the ViewPager child at the given index; the pager must already have
	 * created that child, or getChildAt returns null.
	 */
	private static Frm_news_browser_activity openSlide(MainActivity home, int slide) {
		((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(slide).findViewById(R.id.image_display).performClick();
		return Screens.started(home, Frm_news_browser_activity.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void browserLoadsSharesAndCopies() throws Exception {
		Frm_news_browser_activity browser = openSlide(Screens.home(), 0);
		WebView web = (WebView) browser.findViewById(R.id.wvBrowser);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertEquals(URL, browser.getActionBar().getTitle());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		shadowOf(web).pushEntryToHistory(URL); // the page, then a link followed from it
		shadowOf(web).pushEntryToHistory(URL + "/comments");
		// The first back goes to the previous history entry and is consumed. The second, with
		// nothing left behind, returns false so the activity can handle it.
		assertTrue(pressBack(web));
		assertEquals(URL, web.getOriginalUrl());
		assertFalse(pressBack(web));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) browser.findViewById(R.id.pull_to_refresh);
		// One pull-down must reload the WebView exactly once, and the spinner must stop on its
		// own.
		Wait.pullDown(swipe);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertFalse(swipe.isRefreshing());

		browser.findViewById(R.id.btnWhatsapp).performClick();
		Intent sent = shadowOf(browser).getNextStartedActivity();
		assertEquals("com.whatsapp", sent.getPackage());
		// A text share carries the slide's title, then the URL, then a trailing tag.
		assertEquals("雪兰莪新巴士路线今日启用 " + URL + " via NewsKu", sent.getStringExtra(Intent.EXTRA_TEXT));
		browser.findViewById(R.id.btnShareFb).performClick();
		assertEquals("com.facebook.katana", shadowOf(browser).getNextStartedActivity().getPackage());
		browser.findViewById(R.id.btnMore).performClick();
		assertEquals("text/plain", shadowOf(browser).getNextStartedActivity().getType());

		// The screenshot buttons write to external storage, so it must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shot = new File(browser.getExternalFilesDir(null), "result.jpg");
		// Buttons and expected target packages pair by index; null means the intent names no
		// package, as for the last two buttons.
		int[] buttons = { R.id.btnPWhatsapp, R.id.btnPShareFb, R.id.btnPMore, R.id.btnShareCam };
		String[] packages = { "com.whatsapp", "com.facebook.katana", null, null };
		for (int i = 0; i < buttons.length; i++) {
			// Deleting the file before each click shows that every button writes its own non-empty
			// JPEG.
			shot.delete();
			browser.findViewById(buttons[i]).performClick();
			sent = shadowOf(browser).getNextStartedActivity();
			assertEquals("image/jpeg", sent.getType());
			assertEquals(packages[i], sent.getPackage());
			assertTrue(shot.length() > 0);
		}

		// Open-in-browser must send a VIEW intent for the page URL, and copy-URL must put that URL
		// on the clipboard.
		shadowOf(browser).clickMenuItem(R.id.action_open_in_browser);
		sent = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(URL, sent.getDataString());
		shadowOf(browser).clickMenuItem(R.id.action_copy_url);
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/**
	 * The back key as the page gets it: a device's WebView provider passes key events on to the
	 * view's key listener; Robolectric's provider does not, so the test calls that listener.
	 */
	private static boolean pressBack(WebView web) throws Exception {
		// getListenerInfo is hidden, so reflection reaches the OnKeyListener the activity set on
		// the WebView, and that listener is called directly.
		Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
		getListenerInfo.setAccessible(true);
		Object listenerInfo = getListenerInfo.invoke(web);
		Field onKey = listenerInfo.getClass().getDeclaredField("mOnKeyListener");
		onKey.setAccessible(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		return ((View.OnKeyListener) onKey.get(listenerInfo)).onKey(web, KeyEvent.KEYCODE_BACK, back);
	}

	/** With the setting off, JavaScript is on only for Facebook or YouTube pages. */
	@Test
	public void javaScriptBySettingOrSite() throws Exception {
		MainActivity home = Screens.home();
		// The setting is turned off before either browser opens. Slide 0 must then run without
		// JavaScript, while slide 2, whose article is on one of the excepted sites, still gets it.
		new _functions().setEnJs(home, false);
		assertFalse(((WebView) openSlide(home, 0).findViewById(R.id.wvBrowser)).getSettings().getJavaScriptEnabled());
		assertTrue(((WebView) openSlide(home, 2).findViewById(R.id.wvBrowser)).getSettings().getJavaScriptEnabled());
	}
}
