/*
 * Opens Home through Screens.home(), polls with Wait.until until the pager's first child shows a
 * picture, prints the current slide with its title and every grid tile with its count, then draws
 * the whole window into a bitmap and writes it as a PNG.
 */
package ice.tech.mynews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the news server stand-in: opens MainActivity, waits
 * for Home to load, prints what it shows and saves target/home.png. Run with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AgainstNewsServer {

	@Test
	public void start() throws Exception {
		MainActivity activity = Screens.home();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Wait.until runs the main looper in 20 ms steps and throws an AssertionError after about
		// 20 s.
		Wait.until("the first slide's picture",
				() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.image_display)).getDrawable() != null);
		// getCurrentItem is zero-based, so item 0 of 5 prints "Slide 1/5".
		System.out.println("Slide " + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount() + ": "
				+ ((TextView) activity.findViewById(R.id.img_name)).getText());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each tile is built fresh from the adapter with no recycled view, so tiles not laid
			// out on screen are printed too.
			View tile = grid.getAdapter().getView(i, null, grid);
			TextView count = (TextView) tile.findViewById(R.id.state_count);
			System.out.println("Tile: " + ((TextView) tile.findViewById(R.id.grid_text)).getText()
					+ (count.getVisibility() == View.VISIBLE ? "  (" + count.getText() + ")" : ""));
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the drawing
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// already exist.
		FileOutputStream out = new FileOutputStream("target/home.png");
		// PNG is lossless, so Android ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/home.png");
	}
}
