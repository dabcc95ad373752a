// Stand-in for melnetix's websocket server container (melnetix is a commercial TongWeb-like, Tomcat-derived server): hands on to Tomcat 9's WsServerContainer.
package com.melnetix.web.websocket.server;

public class WsServerContainer {
	private final org.apache.tomcat.websocket.server.WsServerContainer container;

	public WsServerContainer(org.apache.tomcat.websocket.server.WsServerContainer container) {
		this.container = container;
	}

	public void closeAuthenticatedSession(String httpSessionId) {
		container.closeAuthenticatedSession(httpSessionId);
	}
}
