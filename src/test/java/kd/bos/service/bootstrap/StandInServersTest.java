/*
 * Boots nodes with webserver.type "bes" and "tong". The successful bes boot runs in a child JVM
 * and is probed over HTTP. Failure paths run in-process through Nodes.bootError and are matched
 * against the cause chain. A last test maps melnetixTag.server.* properties onto the container's
 * connector and host.
 */
package kd.bos.service.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;

import org.apache.catalina.connector.Connector;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.starter.parse.ConfigProcessor;

/**
 * BES 与 melnetix(TongWeb 类) 替身上的启动
 */
public class StandInServersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public Nodes.SavedProperties properties = new Nodes.SavedProperties();

	@Before
	public void setUp() throws Exception {
		// Each test gets its own catalina.base, the base folder that the Tomcat-based containers
		// use.
		System.setProperty("catalina.base", folder.newFolder("catalina").getPath());
		System.setProperty("dubbo.registry.address", "zookeeper://127.0.0.1:2181");
	}

	@Test
	public void bootsOnBes() throws Exception {
		int port = Nodes.freePort();
		File webXmlFolder = folder.newFolder("lib");
		File log = folder.newFile("bes.log");
		// The bes node also listens on JETTY_PORT. A child JVM is used because the server blocks
		// and holds its port until killed.
		Process node = Nodes.start(log, "-DJETTY_PORT=" + port, "-Dwebserver.type=bes",
				"-Dbes.webapp.path=" + folder.newFolder("webapp"), "-Dbes.webxml.path=" + webXmlFolder,
				"-Ddubbo.registry.address=zookeeper://127.0.0.1:2181");
		try {
			Nodes.waitForPort(port, node, log);
			HttpURLConnection connection = Nodes.get(port, "/ierp/x");
			assertEquals(404, connection.getResponseCode());
			assertTrue(Nodes.body(connection).contains("nothing handled the request"));
			assertEquals("text/plain;charset=utf-8", connection.getContentType().toLowerCase());
			assertEquals("first", connection.getHeaderField("X-KFilter"));
			// Boot writes web.xml into the bes.webxml.path folder.
			assertTrue(new File(webXmlFolder, "web.xml").isFile());
			assertTrue(Nodes.read(log).contains("开始启动"));

			// Outside the application, the 404 page must not mention Tomcat.
			connection = Nodes.get(port, "/unknown");
			assertEquals(404, connection.getResponseCode());
			assertFalse(Nodes.body(connection).contains("Tomcat"));
		} finally {
			Nodes.stop(node);
		}
	}

	@Test
	public void besNeedsAnExistingWebXmlFolder() throws Exception {
		System.setProperty("webserver.type", "bes");
		System.setProperty("bes.webapp.path", folder.getRoot().getPath());
		System.setProperty("bes.webxml.path", new File(folder.getRoot(), "missing").getPath());
		// A bes.webxml.path folder that does not exist fails the boot with an IOException in the
		// cause chain.
		assertTrue(Nodes.bootError().contains("java.io.IOException"));
	}

	@Test
	public void tongRefusesWithoutALicence() throws Exception {
		System.setProperty("webserver.type", "tong");
		System.setProperty("JETTY_WEBAPP_PATH", folder.getRoot().getPath());
		System.setProperty("JETTY_PORT", String.valueOf(Nodes.freePort()));
		String error = Nodes.bootError();
		// Without a licence, tong fails and names the licence path it looked for.
		assertTrue(error, error.contains("EmbedTongServer start exception:"));
		assertTrue(error, error.contains("classpath:melnetix/license.dat"));
	}

	@Test
	public void anExplicitWebXmlNeedsNoDefaultOnTheClasspath() throws Exception {
		String webXml = getClass().getClassLoader().getResource("webapp/web.xml").getPath();
		// webResourceXmlPath points at a resource that does not exist, so each server type can
		// only get past the descriptor by using JETTY_WEBXML_PATH. tong and bes then fail at their
		// later licence and folder checks, not at the default lookup, and Jetty boots fully in a
		// child JVM.
		System.setProperty("webResourceXmlPath", "webapp/none.xml");
		System.setProperty("JETTY_WEBXML_PATH", webXml);
		System.setProperty("JETTY_WEBAPP_PATH", folder.getRoot().getPath());
		System.setProperty("webserver.type", "tong");
		String error = Nodes.bootError();
		assertTrue(error, error.contains("classpath:melnetix/license.dat"));
		System.setProperty("webserver.type", "bes");
		System.setProperty("bes.webxml.path", new File(folder.getRoot(), "missing").getPath());
		error = Nodes.bootError();
		assertTrue(error, error.contains("java.io.IOException"));

		int port = Nodes.freePort();
		File log = folder.newFile("jetty.log");
		Process node = Nodes.start(log, "-DJETTY_PORT=" + port, "-DJETTY_WEBAPP_PATH=" + folder.getRoot(),
				"-DwebResourceXmlPath=webapp/none.xml", "-DJETTY_WEBXML_PATH=" + webXml,
				"-Ddubbo.registry.address=zookeeper://127.0.0.1:2181");
		try {
			Nodes.waitForPort(port, node, log);
			assertTrue(Nodes.body(Nodes.get(port, "/ierp/x")).contains("nothing handled the request"));
		} finally {
			Nodes.stop(node);
		}
	}

	@Test
	public void configProcessorAppliesMelnetixTagSettings() throws Exception {
		// Keys map as follows: port to the connector port, max-threads to maxThreads,
		// max-connections to maxConnections and max-http-post-size to maxPostSize. The empty
		// context-path creates the root context, whose child name is "". unknown-key is ignored
		// without failing.
		System.setProperty("melnetixTag.server.port", "18443");
		System.setProperty("melnetixTag.server.context-path", "");
		System.setProperty("melnetixTag.server.melnetix.max-threads", "33");
		System.setProperty("melnetixTag.server.melnetix.max-connections", "77");
		System.setProperty("melnetixTag.server.melnetix.max-http-post-size", "1024");
		System.setProperty("melnetixTag.server.melnetix.unknown-key", "x");
		ServletContainer melnetix = new ServletContainer();
		ConfigProcessor processor = new ConfigProcessor(melnetix);
		// processConfig reads the settings and configComponents applies them, in that order.
		processor.processConfig();
		processor.configComponents();

		Connector connector = melnetix.getService().findConnectors()[0];
		assertEquals(18443, connector.getPort());
		assertEquals(1024, connector.getMaxPostSize());
		assertEquals(33, connector.getProperty("maxThreads"));
		assertEquals(77, connector.getProperty("maxConnections"));
		assertNotNull(melnetix.getHost().findChild(""));
	}
}
