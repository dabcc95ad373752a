// Stand-in for BES's embedded server core (BES is a commercial Tomcat-derived server): holds an embedded Tomcat 9.
package com.bes.enterprise.webtier.startup;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.Server;
import org.apache.catalina.Service;
import org.apache.catalina.startup.Tomcat;

import com.bes.enterprise.webtier.Context;
import com.bes.enterprise.webtier.Host;
import com.bes.enterprise.webtier.Wrapper;

public class BESCore {
	private final Tomcat tomcat = new Tomcat();
	private final Host host = new Host(tomcat.getHost());

	public Host getHost() {
		return host;
	}

	/**
	 * 本替身只有一个 host
	 */
	public Context addWebapp(Host host, String contextPath, String docBase, ContextConfig config) {
		return (Context) tomcat.addWebapp(tomcat.getHost(), contextPath, docBase, config);
	}

	public static Wrapper addServlet(Context context, String servletName, String servletClass) {
		return (Wrapper) Tomcat.addServlet(context, servletName, servletClass);
	}

	public Service getService() {
		return tomcat.getService();
	}

	public Server getServer() {
		return tomcat.getServer();
	}

	public void start() throws LifecycleException {
		tomcat.start();
	}

	public static class FixContextListener extends Tomcat.FixContextListener {
	}
}
