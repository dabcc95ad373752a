/*
 * Boots a full node in this JVM once per class and probes it over HTTP. The probes check the
 * filters wired by web.xml, the KFilter order taken from kfilters-test.xml, the kservlet, the
 * balanced .do path and the URL pattern rules. Booter.main runs on a daemon thread because it
 * blocks. The class finishes by stopping the Jetty Server that TestKFilter captured from a
 * request.
 */
package kd.bos.service.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kd.bos.resource.balancer.allocator.threadpool.KDThreadPoolExecutor;
import kd.bos.service.web.filter.AsyncPool;
import kd.bos.service.web.filter.EntranceFilter;
import kd.bos.service.web.filter.KDCommonFilter;
import kd.bos.service.web.filter.KFilterHandler;
import kd.bos.thread.ThreadTruck;

/**
 * 默认的 Jetty 启动，以及经由 web.xml 串起的过滤器
 */
public class JettyBootTest {
	/**
	 * Class rules, so the webapp folder and the saved properties last for the whole class and are
	 * restored only at its end.
	 */
	@ClassRule
	public static TemporaryFolder webapp = new TemporaryFolder();
	@ClassRule
	public static Nodes.SavedProperties properties = new Nodes.SavedProperties();
	private static int port;

	@BeforeClass
	public static void boot() throws Exception {
		port = Nodes.freePort();
		System.setProperty("JETTY_PORT", String.valueOf(port));
		System.setProperty("JETTY_WEBAPP_PATH", webapp.getRoot().getPath());
		System.setProperty("JETTY_MAXTHREADS", "20");
		System.setProperty("dubbo.registry.address", "zookeeper://127.0.0.1:2181");
		RecordingService.started = false;
		// Boot does not return while the server runs; waitForPort with a null process and log
		// simply polls the port until it opens.
		Thread booter = new Thread(() -> Booter.main(null), "booter");
		booter.setDaemon(true);
		booter.start();
		Nodes.waitForPort(port, null, null);
	}

	@AfterClass
	public static void stop() throws Exception {
		// jetty holds the Server captured by TestKFilter during an earlier request.
		TestKFilter.jetty.stop();
	}

	@Test
	public void bootsOnJettyThroughWebXml() throws Exception {
		HttpURLConnection connection = Nodes.get(port, "/ierp/x");
		// An unmapped path gives 404 with a plain-text UTF-8 body. Only the "first" KFilter runs
		// for it, and the boot also marked the node as a web node and started RecordingService.
		assertEquals(404, connection.getResponseCode());
		assertTrue(Nodes.body(connection).contains("nothing handled the request"));
		assertEquals("text/plain;charset=utf-8", connection.getContentType().toLowerCase());
		assertEquals("first", connection.getHeaderField("X-KFilter"));
		assertEquals("true", System.getProperty("isWebNode"));
		assertTrue(RecordingService.started);
		// "/" is served by the separate root context, which has nothing mapped there.
		assertEquals(404, Nodes.get(port, "/").getResponseCode());
		// With web.security.allowconstraint unset, the default descriptor is used, and under it a
		// PUT is refused with 403.
		assertEquals(403, put(port, "/ierp/x"));
	}

	/**
	 * Nodes.get only opens the connection without sending anything, so the method can still change
	 * before getResponseCode sends the request.
	 */
	private static int put(int port, String path) throws Exception {
		HttpURLConnection connection = Nodes.get(port, path);
		connection.setRequestMethod("PUT");
		return connection.getResponseCode();
	}

	@Test
	public void matchingKFiltersRunInFileOrder() throws Exception {
		// Matching filters append their marks in file order after "first".
		assertEquals("first,k", Nodes.get(port, "/ierp/k/a?x=/other").getHeaderField("X-KFilter"));
		assertEquals("first,k", Nodes.get(port, "/ierp/other").getHeaderField("X-KFilter"));
		assertEquals("first,provider", Nodes.get(port, "/ierp/health/handShake").getHeaderField("X-KFilter"));
		// "first" ran for every request above yet was initialized once.
		assertEquals(Integer.valueOf(1), TestKFilter.inits.get("first"));
	}

	@Test
	public void kservletAnswersItsUri() throws Exception {
		// The body repeats the full URI, context path included.
		HttpURLConnection connection = Nodes.get(port, "/ierp/kservlet/a");
		assertEquals(200, connection.getResponseCode());
		assertEquals("kservlet /ierp/kservlet/a", Nodes.body(connection));
	}

	@Test
	public void balancedActionRunsOnWebPoolOrAnswersWhenFull() throws Exception {
		// With balancing off, the .do action runs on the request thread and submits nothing to the
		// pool. Setting web.resource.balance.enable at runtime adds exactly one task per request,
		// so the flag is read per request.
		KDThreadPoolExecutor pool = AsyncPool.getExecutor();
		HttpURLConnection direct = Nodes.get(port, "/ierp/form/a.do");
		assertEquals(404, direct.getResponseCode());
		assertEquals("first,do", direct.getHeaderField("X-KFilter"));
		assertEquals(0, pool.getTaskCount());

		System.setProperty("web.resource.balance.enable", "true");
		assertEquals(404, Nodes.get(port, "/ierp/form/a.do").getResponseCode());
		assertEquals(1, pool.getTaskCount());

		CountDownLatch release = new CountDownLatch(1);
		try {
			// Blocking tasks fill the pool until it rejects one. The next action request then
			// cannot be queued and answers 500 with a body naming the action and its URI.
			while (true) {
				pool.execute(() -> {
					try {
						release.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				});
			}
		} catch (RejectedExecutionException full) {
			HttpURLConnection connection = Nodes.get(port, "/ierp/form/a.do");
			assertEquals(500, connection.getResponseCode());
			assertTrue(Nodes.body(connection).startsWith("action a (/ierp/form/a.do)"));
		} finally {
			// This releases every blocked task and turns balancing off again for the other tests.
			release.countDown();
			System.clearProperty("web.resource.balance.enable");
		}
	}

	@Test
	public void entranceFilterPassesTheRootOn() throws Exception {
		boolean[] passed = { false };
		// EntranceFilter reads the URI from ThreadTruck, so null request and response are enough
		// here. The value is removed in finally so it does not leak into later code on this
		// thread.
		ThreadTruck.put(KDCommonFilter.REQUEST_URI, "/");
		try {
			new EntranceFilter().doFilter(null, null, (request, response) -> passed[0] = true);
		} finally {
			ThreadTruck.remove(KDCommonFilter.REQUEST_URI);
		}
		assertTrue(passed[0]);
	}

	@Test
	public void urlPatternRules() {
		String[] patterns = { "/a/*", "*.do", "/exact" };
		assertTrue(KFilterHandler.isMatch(patterns, "/a"));
		assertTrue(KFilterHandler.isMatch(patterns, "/a/b/c"));
		assertFalse(KFilterHandler.isMatch(patterns, "/ab"));
		assertTrue(KFilterHandler.isMatch(patterns, "/x/y.do"));
		assertFalse(KFilterHandler.isMatch(patterns, "/x/y.dox"));
		assertTrue(KFilterHandler.isMatch(patterns, "/exact"));
		assertFalse(KFilterHandler.isMatch(patterns, "/exact/more"));
		assertTrue(KFilterHandler.isMatch(new String[] { "/*" }, ""));
	}
}
