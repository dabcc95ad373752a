/*
 * Starts child JVM nodes in lightweight mode with an embedded ZooKeeper and MC login data, then
 * checks what they wrote under the configUrl root path. A second start reads webserver.type back
 * from ZooKeeper. Further tests check the MC login preconditions in-process and how root and
 * config paths derive from configUrl.
 */
package kd.bos.service.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kd.bos.config.client.util.ConfigUtils;
import kd.bos.service.mcserverhandler.ZKUtils;
import kd.bos.zk.ZKFactory;

/**
 * 内嵌 ZooKeeper、MC 登录数据与配置加载
 */
public class ZookeeperBootTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public Nodes.SavedProperties properties = new Nodes.SavedProperties();

	@Test
	public void lightweightBootWritesMcDataAndLoadsConfiguration() throws Exception {
		int zkPort = Nodes.freePort();
		int webPort = Nodes.freePort();
		// "/root" after the address is the root path, so every node below starts with
		// /root/c1/config.
		String configUrl = "127.0.0.1:" + zkPort + "/root";
		String[] settings = { "-Dlightweightdeploy=true", "-Dzookeeper.server.port=" + zkPort,
				"-Dzookeeper.data.dir=" + folder.newFolder("zk"), "-DisMC=true", "-DclusterName=c1", "-DconfigUrl=" + configUrl,
				"-DJETTY_PORT=" + webPort, "-DJETTY_WEBAPP_PATH=" + folder.newFolder("webapp") };
		File log = folder.newFile("first.log");
		Process node = Nodes.start(log, settings);
		try {
			Nodes.waitForPort(webPort, node, log);
			String prop = "/root/c1/config/common/prop/";
			assertEquals("  <root level=\"INFO\"></root>", ZKUtils.getZkData(configUrl, prop + "log.config"));
			assertTrue(ZKUtils.getZkData(configUrl, prop + "mc.tenant.ids").contains("\"tenantnumber\":\"c1\""));
			assertEquals("c1", ZKUtils.getZkData(configUrl, prop + "mc.tenant.code"));
			assertEquals("config", ZKUtils.getZkData(configUrl, prop + "tenant.code.type"));
			assertTrue(ZKUtils.getZkData(configUrl, "/root/c1/config/mservice/service/dispatch.service").contains("DispatchServiceImpl"));
			assertTrue(ZKUtils.getZkData(configUrl, "/root/c1/config/web/prop/actionfiles.config").contains("c.xml"));
			// 下次启动时由配置中心选择 web 服务器
			ZKUtils.setZkData(configUrl, prop + "webserver.type", "tong");
		} finally {
			// This closes the ZooKeeper client that ZKUtils opened in this JVM before the node and
			// its embedded server are killed.
			ZKFactory.getZKClient(configUrl).close();
			Nodes.stop(node);
		}

		log = folder.newFile("second.log");
		// The second start reuses the same data folder, so it sees webserver.type=tong. The tong
		// server opens no port, so the test waits for the failure message in the log instead.
		node = Nodes.start(log, settings);
		try {
			Nodes.waitForLog(log, "EmbedTongServer start exception:");
		} finally {
			Nodes.stop(node);
		}
	}

	@Test
	public void mcLoginNeedsClusterNameAndConfigUrl() {
		System.setProperty("isMC", "true");
		// isMC without clusterName stops the boot. With clusterName set, it stops next because no
		// configUrl is given.
		assertTrue(Nodes.bootError().contains("没有配置clusterName,启动终止"));
		System.setProperty("clusterName", "c1");
		assertTrue(Nodes.bootError().contains("zkUrl和key不允许为空."));
	}

	@Test
	public void rootPathRule() {
		assertEquals("/", ZKFactory.getZkRootPath("127.0.0.1:2181,127.0.0.2:2181"));
		assertEquals("/", ZKFactory.getZkRootPath(null));
		assertEquals("/kd/", ZKFactory.getZkRootPath("127.0.0.1:2181/kd"));
		System.setProperty("configUrl", "127.0.0.1:2181/kd");
		assertEquals("/kd/c1/config/common/prop", ConfigUtils.getCommonPropertyPath("c1"));
		assertEquals("/kd/c1/config/web/prop", ConfigUtils.getAppPropertyPath("c1", "web"));
		assertEquals("/kd/c1/config/web/service", ConfigUtils.getAppServicePath("c1", "web"));
	}
}
