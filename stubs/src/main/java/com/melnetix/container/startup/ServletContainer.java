// Stand-in for melnetix's embedded servlet container (melnetix is a commercial TongWeb-like, Tomcat-derived server): holds an embedded Tomcat 9.
package com.melnetix.container.startup;

import org.apache.catalina.Service;
import org.apache.catalina.startup.Tomcat;

import com.melnetix.container.Context;
import com.melnetix.container.Host;
import com.melnetix.container.Wrapper;

public class ServletContainer {
	private final Tomcat tomcat = new Tomcat();
	private final Host host = new Host(tomcat.getHost());

	public Host getHost() {
		return host;
	}

	public Service getService() {
		return tomcat.getService();
	}

	public void setAddDefaultWebXmlToWebapp(boolean addDefaultWebXmlToWebapp) {
		tomcat.setAddDefaultWebXmlToWebapp(addDefaultWebXmlToWebapp);
	}

	/**
	 * 本替身只有一个 host
	 */
	public Context addWebapp(Host host, String contextPath, String docBase, ContextConfig config) {
		return (Context) tomcat.addWebapp(tomcat.getHost(), contextPath, docBase, config);
	}

	public Context addContext(String contextPath, String docBase) {
		return (Context) tomcat.addContext(tomcat.getHost(), contextPath, docBase);
	}

	public static Wrapper addServlet(Context context, String servletName, String servletClass) {
		return (Wrapper) Tomcat.addServlet(context, servletName, servletClass);
	}
}
