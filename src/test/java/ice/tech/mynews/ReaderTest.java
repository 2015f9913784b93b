/*
 * Walks a user from Home into one news item and out again. A tap on a slide opens the reader,
 * whose title, text, picture and comment view are checked. Then each share button and the view
 * button is pressed, and the intent each one starts is read back. Robolectric queues started
 * activities, so each press is followed at once by reading its intent.
 */
package ice.tech.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AgainstNewsServer {


	@Test
	public void readerShowsAndSharesTheNews() throws Exception {
		MainActivity home = Screens.home();
		// Jump-news is switched off first, so the tap on the slide leads to the reader screen that
		// Screens.started then checks for.
		new _functions().setJumpNews(home, false);
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		pager.getChildAt(1).findViewById(R.id.image_display).performClick();
		Frm_news_activity reader = Screens.started(home, Frm_news_activity.class);

		assertEquals("乔治市 北方新闻", reader.getActionBar().getTitle());
		assertEquals("槟城渡轮服务延长至午夜", ((TextView) reader.findViewById(R.id.title)).getText().toString());
		assertEquals("Penang ferry services will run until midnight during the festive season.",
				((TextView) reader.findViewById(R.id.desc)).getText().toString());
		ImageView picture = (ImageView) reader.findViewById(R.id.news_image);
		// The picture arrives asynchronously; once a drawable is set, it must not be the launcher
		// icon.
		Wait.until("the picture", () -> picture.getDrawable() != null);
		assertTrue(shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
		// The comment view's address carries the news URL with its non-ASCII path percent-encoded,
		// while the share text below keeps the raw characters.
		assertEquals("http://freeinfo.example/app/newsmy/fb.php?news_url=http://news.example/local/%E6%B8%A1%E8%BD%AE-111",
				shadowOf((WebView) reader.findViewById(R.id.fb)).getLastLoadedUrl());

		String text = "槟城渡轮服务延长至午夜 http://news.example/local/渡轮-111 via NewsKu";
		reader.findViewById(R.id.btnWhatsapp).performClick();
		Intent sent = shadowOf(reader).getNextStartedActivity();
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
		reader.findViewById(R.id.btnShareFb).performClick();
		assertEquals("com.facebook.katana", shadowOf(reader).getNextStartedActivity().getPackage());
		reader.findViewById(R.id.btnMore).performClick();
		sent = shadowOf(reader).getNextStartedActivity();
		// The general share button sets no package, so it is not tied to one app, yet it carries
		// the same text.
		assertNull(sent.getPackage());
		assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));

		reader.findViewById(R.id.btnView).performClick();
		assertEquals("111", NewsListTest.opened(reader, Frm_news_browser_activity.class).id);
		// With auto-open-web at its default, the view button opened the in-app browser for item
		// 111; once that setting is off, it sends a VIEW intent with the encoded URL instead.
		new _functions().setAutoOpenWeb(reader, false);
		reader.findViewById(R.id.btnView).performClick();
		sent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("http://news.example/local/%E6%B8%A1%E8%BD%AE-111", sent.getDataString());
	}
}
