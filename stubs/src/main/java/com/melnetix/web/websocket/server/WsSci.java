// Stand-in for melnetix's websocket initializer (melnetix is a commercial TongWeb-like, Tomcat-derived server): starts Tomcat 9's websocket support and adds the project's WsSessionListener over it.
package com.melnetix.web.websocket.server;

import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.tomcat.websocket.server.Constants;

public class WsSci extends org.apache.tomcat.websocket.server.WsSci {

	@Override
	public void onStartup(Set<Class<?>> clazzes, ServletContext ctx) throws ServletException {
		super.onStartup(clazzes, ctx);
		ctx.addListener(new WsSessionListener(new WsServerContainer((org.apache.tomcat.websocket.server.WsServerContainer) ctx
				.getAttribute(Constants.SERVER_CONTAINER_SERVLET_CONTEXT_ATTRIBUTE))));
	}
}
