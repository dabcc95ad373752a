// Stand-in for melnetix's default servlet (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's DefaultServlet.
package com.melnetix.container.servlets;

public class DefaultServlet extends org.apache.catalina.servlets.DefaultServlet {
	private static final long serialVersionUID = 1L;
}
