/*
 * Checks the system properties that boot settles before any web server runs. These cover the
 * no-ZooKeeper defaults, registry protocol and address selection, the web-node role, the web.xml
 * choice and the Starter call order. Each test changes JVM-wide System properties, and the rule
 * restores them afterwards. reset gives a clean slate between scenarios within one test.
 */
package kd.bos.service.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

import kd.bos.mservice.config.MserviceAssemblyConfig;
import kd.bos.service.starter.Starter;
import kd.bos.service.web.ServiceInitListener;
import kd.bos.service.web.WebResourceUtils;

/**
 * 启动设置、web 节点角色与 Starter
 */
public class BootSettingsTest {
	/**
	 * The snapshot is taken before each test; reset restores it on demand and after restores it at
	 * the end.
	 */
	@Rule
	public Nodes.SavedProperties properties = new Nodes.SavedProperties();

	@Test
	public void notUseZookeeperDefaults() {
		// A preset DLock.type=zk must survive, while the other keys listed in
		// bos.zookeeper.notuse.subkey get nacos or redis values.
		System.setProperty("bos.zookeeper.notuse", "true");
		System.setProperty("DLock.type", "zk");
		System.setProperty("kregistrycenter.enable", "true");
		ConfigForNotUseZookeeper.setProperty();
		assertEquals("nacos", System.getProperty("configUrl.type"));
		assertEquals("nacos", System.getProperty("mservice.discovery.type"));
		assertEquals("zk", System.getProperty("DLock.type"));
		assertEquals("redis", System.getProperty("bos.zoowhisper.type"));
		assertEquals("configUrl.type,mservice.discovery.type,IDService.assigner.type,DLock.type,algox.ha.type,bos.zoowhisper.type",
				System.getProperty("bos.zookeeper.notuse.subkey"));
		assertEquals("kregistrycenter", System.getProperty("dubbo.registry.protocol"));
		assertNull(System.getProperty("enableKConfigService"));

		// This clears the first scenario's settings, so here only configUrl.type=kconfig is set;
		// it alone switches on enableKConfigService and the redis ID assigner.
		properties.reset();
		System.setProperty("configUrl.type", "kconfig");
		ConfigForNotUseZookeeper.setProperty();
		assertEquals("true", System.getProperty("enableKConfigService"));
		assertEquals("redis", System.getProperty("IDService.assigner.type"));

		properties.reset();
		// JvmDefaultPropertyInit keeps a value that is already set instead of overwriting it with
		// its default.
		System.setProperty("jdk.nio.maxCachedBufferSize", "1");
		JvmDefaultPropertyInit.init();
		assertEquals("1", System.getProperty("jdk.nio.maxCachedBufferSize"));
	}

	@Test
	public void registrySettingsBeforeTheWebServer() {
		// The static MserviceAssemblyConfig fields are not System properties, so the rule cannot
		// restore them; they are saved here and put back in finally.
		String rpc = MserviceAssemblyConfig.MSERVICE_RPC_TYPE;
		String discovery = MserviceAssemblyConfig.MSERVICE_DISCOVERY_TYPE;
		// An unknown webserver.type makes boot fail only after the registry settings are applied,
		// so the test can read them from the failed boot.
		System.setProperty("webserver.type", "unknown");
		try {
			MserviceAssemblyConfig.MSERVICE_RPC_TYPE = "feign";
			MserviceAssemblyConfig.MSERVICE_DISCOVERY_TYPE = "zookeeper";
			System.setProperty("configUrl", "127.0.0.1:2181");
			System.setProperty("configUrl.type", "nacos");
			System.setProperty("kregistrycenter.enable", "true");
			assertTrue(Nodes.bootError().contains("no extension unknown of kd.bos.service.bootstrap.BootServer"));
			assertEquals("kregistrycenter", System.getProperty("dubbo.registry.protocol"));
			assertEquals("dubbo", MserviceAssemblyConfig.MSERVICE_RPC_TYPE);
			assertEquals("127.0.0.1:2181", System.getProperty("dubbo.registry.address"));

			// With dubbo.registry.address cleared, the next boot takes its address from
			// zookeeper.registry.address.
			System.clearProperty("dubbo.registry.address");
			System.setProperty("zookeeper.registry.address", "zk:2181");
			Nodes.bootError();
			assertEquals("zk:2181", System.getProperty("dubbo.registry.address"));

			MserviceAssemblyConfig.MSERVICE_DISCOVERY_TYPE = "nacos";
			System.setProperty("nacos.registry.address", "nacos-registry:8848");
			Nodes.bootError();
			assertEquals("nacos", System.getProperty("dubbo.registry.protocol"));
			assertEquals("nacos-registry:8848", System.getProperty("dubbo.registry.address"));

			// Without nacos.registry.address, the address comes from configUrl with its query
			// removed. Each query parameter is copied to its own property:
			// "nacos-config:8848?username=u&password=p&namespace=ns" gives the address
			// "nacos-config:8848" and the username u, password p and namespace ns.
			System.clearProperty("nacos.registry.address");
			System.setProperty("configUrl", "nacos-config:8848?username=u&password=p&namespace=ns");
			Nodes.bootError();
			assertEquals("nacos-config:8848", System.getProperty("dubbo.registry.address"));
			assertEquals("u", System.getProperty("nacos.registry.username"));
			assertEquals("p", System.getProperty("nacos.registry.password"));
			assertEquals("ns", System.getProperty("nacos.registry.namespace"));
		} finally {
			MserviceAssemblyConfig.MSERVICE_RPC_TYPE = rpc;
			MserviceAssemblyConfig.MSERVICE_DISCOVERY_TYPE = discovery;
		}
	}

	@Test
	public void webNodeRole() {
		// Cases: appName=web, or webmserviceinone=true, makes a node that is also a microservice
		// node a web node. isMserviceNode alone does not. configAppName "mservice-a" yields false,
		// while "other" yields true.
		assertEquals("true", webNode("appName", "web", "isMserviceNode", "true"));
		assertEquals("true", webNode("webmserviceinone", "true", "isMserviceNode", "true"));
		assertEquals("false", webNode("isMserviceNode", "true"));
		assertEquals("false", webNode("configAppName", "mservice-a"));
		assertEquals("true", webNode("configAppName", "other"));
	}

	/**
	 * settings are alternating key and value pairs, so an odd count ends in an
	 * ArrayIndexOutOfBoundsException. The listener runs with a null servlet context, and the
	 * isWebNode property it sets is still there after contextDestroyed.
	 */
	private String webNode(String... settings) {
		properties.reset();
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty(settings[i], settings[i + 1]);
		}
		ServiceInitListener listener = new ServiceInitListener();
		listener.contextInitialized(null);
		listener.contextDestroyed(null);
		return System.getProperty(ServiceInitListener.isWebNode);
	}

	@Test
	public void webXmlChoice() {
		// The default is webapp/web.xml. allowconstraint=true switches to the unsafemethods
		// variant, and an explicit webResourceXmlPath overrides both.
		assertEquals("webapp/web.xml", WebResourceUtils.getWebReousrceXmlPath());
		System.setProperty("web.security.allowconstraint", "true");
		assertEquals("webapp/unsafemethods_web.xml", WebResourceUtils.getWebReousrceXmlPath());
		System.setProperty("webResourceXmlPath", "custom/web.xml");
		assertEquals("custom/web.xml", WebResourceUtils.getWebReousrceXmlPath());
	}

	@Test
	public void starterRunsCallbackAfterLifecycleAndBlocks() throws Exception {
		RecordingService.started = false;
		CountDownLatch called = new CountDownLatch(1);
		// The callback counts down only if RecordingService has already started, so the latch
		// shows that lifecycle services start before the callback runs.
		Thread starter = new Thread(() -> Starter.start(() -> {
			if (RecordingService.started) {
				called.countDown();
			}
		}), "starter");
		// As a daemon thread, the still-blocked Starter cannot keep the JVM alive after the tests.
		starter.setDaemon(true);
		starter.start();
		assertTrue(called.await(10, TimeUnit.SECONDS));
		// After a 500 ms join the thread must still be alive, which shows that Starter.start does
		// not return after the callback.
		starter.join(500);
		assertTrue(starter.isAlive());
	}
}
