package ice.tech.mynews;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;

/** Runs each test with the news server stand-in started. */
abstract class AgainstNewsServer {

	NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start();
	}

	/**
	 * A request still running, such as the next page that a list asks for once its first fits on
	 * the screen, is answered within its own test, not in the next one's set-up.
	 */
	@After
	public void stopServer() throws Exception {
		CountDownLatch requestsDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(requestsDone::countDown);
		requestsDone.await(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}
}
