package ice.tech.mynews;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper, its clock with the real one, until a condition holds, for at most 20 s, or a screen's request ends; a user's pull-down; drawn frames. */
final class Wait {

	static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Runs the looper until the request task that the screen keeps in that field has ended, its answer shown. */
	static void finished(Object screen, String taskField) throws Exception {
		Field task = screen.getClass().getDeclaredField(taskField);
		task.setAccessible(true);
		until(taskField, () -> ((AsyncTask<?, ?, ?>) task.get(screen)).getStatus() == AsyncTask.Status.FINISHED);
	}

	/**
	 * A user's pull-down: the layout shows its spinner and calls the listener that the screen
	 * registered (the layout's own drag animation does not run to its end under Robolectric).
	 */
	static void pullDown(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** Lets a second pass and draws the window a few times, as the screen would, so scrolls and animations run to their end. */
	static void frames(View root) {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			root.draw(new Canvas(bitmap));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
