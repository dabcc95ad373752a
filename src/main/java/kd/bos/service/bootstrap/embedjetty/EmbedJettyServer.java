/*
 * Boots the web node on an embedded Jetty. start reads the port, context path, webapp folder,
 * thread cap and descriptor from settings, builds one Server with two contexts, and then blocks
 * until that server stops. The application context gets the encoding filter plus the monitor and
 * eye endpoints. A second context at "/" carries only the monitor and eye endpoints. Any failure,
 * such as a non-numeric setting or a missing default descriptor, is rethrown as an Error whose
 * message starts with "EmbedJettyServer start exception:".
 */
package kd.bos.service.bootstrap.embedjetty;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

import kd.bos.eye.httpserver.EyeInstaller;
import kd.bos.framework.filter.EncodingFilter;
import kd.bos.monitor.httpserver.MonitorInstaller;
import kd.bos.service.bootstrap.BootServer;
import kd.bos.service.web.WebResourceUtils;
import kd.bos.util.SystemProperties;
import kd.bos.util.WebPortUtil;

/**
 * 内嵌Jetty启动类
 */
public class EmbedJettyServer implements BootServer {

	@Override
	public void start(String[] args) {
		try {
			String webport = WebPortUtil.getWebPort(null);
			// A port already recorded by WebPortUtil takes priority. Otherwise JETTY_PORT (default
			// 8080) is used and written back, so later readers of WebPortUtil see the same port.
			if (webport == null) {
				String value = SystemProperties.getWithEnv("JETTY_PORT", "8080");
				WebPortUtil.setWebPort(value);
				webport = value;
			}
			String contextPath = SystemProperties.getWithEnv("JETTY_CONTEXT", "/ierp");
			// For example, JETTY_CONTEXT set to "ierp" becomes "/ierp".
			if (!contextPath.startsWith("/")) {
				contextPath = "/" + contextPath;
			}
			String webAppPath = SystemProperties.getWithEnv("JETTY_WEBAPP_PATH", "webapp");
			int maxThreads = Integer.parseInt(SystemProperties.getWithEnv("JETTY_MAXTHREADS", "200"));

			Server server = new Server(new QueuedThreadPool(maxThreads));
			ServerConnector connector = new ServerConnector(server);
			connector.setPort(Integer.parseInt(webport));
			server.addConnector(connector);

			WebAppContext ierpContext = new WebAppContext(webAppPath, contextPath);
			String webXmlPath = SystemProperties.getWithEnv("JETTY_WEBXML_PATH");
			// The classpath lookup runs only when JETTY_WEBXML_PATH is unset, so an explicit
			// descriptor works even if the default resource is absent. When both are missing,
			// getResource returns null and the start fails.
			ierpContext.setDescriptor(webXmlPath != null ? webXmlPath
					: EmbedJettyServer.class.getClassLoader().getResource(WebResourceUtils.getWebReousrceXmlPath()).toExternalForm());
			ierpContext.setParentLoaderPriority(true);
			// The filter is mapped for REQUEST dispatches only, so forwards, includes and error
			// dispatches skip it.
			ierpContext.addFilter(EncodingFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
			monitorInstall(ierpContext);
			MonitorInstaller.installIerp(ierpContext);
			EyeInstaller.installIerp(ierpContext);

			ServletContextHandler monitorContext = new ServletContextHandler();
			monitorContext.setContextPath("/");
			monitorInstall(monitorContext);

			// Jetty hands each request to the context with the longest matching path, so /ierp/...
			// reaches the application and every other path falls to the "/" context.
			server.setHandler(new ContextHandlerCollection(ierpContext, monitorContext));
			server.start();
			// join blocks the calling thread until the server stops, which is why callers that
			// must go on start the node on their own thread.
			server.join();
		} catch (Exception | Error e) {
			throw new Error("EmbedJettyServer start exception:" + e.getMessage(), e);
		}
	}

	/**
	 * Called for both contexts. It turns the installers' checked IOException into an Error, which
	 * start then wraps again.
	 */
	private void monitorInstall(ServletContextHandler context) {
		try {
			MonitorInstaller.install(context);
			EyeInstaller.install(context);
		} catch (IOException e) {
			throw new Error("EmbedJettyServer monitorInstall IOException:" + e.getMessage(), e);
		}
	}
}
