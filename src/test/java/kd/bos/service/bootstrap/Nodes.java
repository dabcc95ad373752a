/*
 * Helpers shared by the boot tests. They cover free ports, HTTP requests and bodies, child JVM
 * nodes with merged logs, polling for a port or log text, and booting in-process while expecting
 * failure. SavedProperties snapshots System properties and restores them.
 */
package kd.bos.service.bootstrap;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.junit.rules.ExternalResource;

import kd.bos.exception.KDException;
import kd.bos.service.starter.Main;

/**
 * 测试辅助：空闲端口、HTTP 请求，以及按 README 的启动命令在子进程中启动节点
 */
class Nodes {

	/**
	 * Port 0 lets the OS choose a free port. The socket closes on return, so the port is free
	 * again but not reserved.
	 */
	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	static HttpURLConnection get(int port, String path) throws IOException {
		// No request is sent yet, so callers may still change the method. Reads time out after 20
		// s, and no connect timeout is set.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		connection.setReadTimeout(20000);
		return connection;
	}

	static String body(HttpURLConnection connection) throws IOException {
		// For statuses of 400 and above, getInputStream would throw, so the error stream is read
		// instead; when that stream is null the body is "".
		try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
			return in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	/**
	 * 工作目录为日志所在的目录
	 */
	static Process start(File log, String... settings) throws IOException {
		// The child uses the same java binary and classpath as this JVM. The settings go before
		// the main class name, so "-D..." entries become JVM options. stdout and stderr both go
		// into the log.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(settings));
		command.add(Main.class.getName());
		return new ProcessBuilder(command).directory(log.getParentFile()).redirectErrorStream(true).redirectOutput(log).start();
	}

	static void waitForPort(int port, Process process, File log) throws Exception {
		// The wait is up to 600 tries at 100 ms, about 60 s. It fails early, showing the log, once
		// a given child process has died. A null process means an in-process node.
		for (int i = 0; i < 600; i++) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return;
			} catch (IOException e) {
				assertTrue(read(log), process == null || process.isAlive());
				Thread.sleep(100);
			}
		}
		fail("port " + port + " not open\n" + (log == null ? "" : read(log)));
	}

	static String waitForLog(File log, String text) throws Exception {
		// Same 60 s budget. The final assertion shows the whole log when the text never appears.
		for (int i = 0; i < 600 && !read(log).contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue(read(log), read(log).contains(text));
		return read(log);
	}

	static String read(File log) throws IOException {
		return log == null ? "" : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}

	static void stop(Process process) throws InterruptedException {
		process.destroyForcibly().waitFor();
	}

	/**
	 * 在本进程中启动，期望启动以异常结束，返回异常及其原因的信息
	 */
	static String bootError() {
		// Only a KDException counts as the expected failure, and any other exception propagates.
		// Each throwable in the cause chain is written on its own line, so callers can search for
		// messages deep in the chain.
		try {
			Booter.main(null);
		} catch (KDException e) {
			StringBuilder sb = new StringBuilder();
			for (Throwable t = e; t != null; t = t.getCause()) {
				sb.append(t).append('\n');
			}
			return sb.toString();
		}
		fail("boot did not fail");
		return null;
	}

	/**
	 * 测试前保存系统属性，测试后（或 reset 时）恢复
	 */
	static class SavedProperties extends ExternalResource {
		/**
		 * Snapshot of all System properties taken in before; it is null until then.
		 */
		private Properties saved;

		@Override
		protected void before() {
			saved = (Properties) System.getProperties().clone();
		}

		@Override
		protected void after() {
			reset();
		}

		void reset() {
			// A fresh clone is installed each time, so later changes never touch the snapshot and
			// reset can run any number of times.
			System.setProperties((Properties) saved.clone());
		}
	}
}
