package ice.tech.mynews;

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

	@After
	public void stopServer() {
		server.stop();
	}
}
