/*
 * Answers every call with "kservlet " plus the request URI. The cast means it expects HTTP
 * requests.
 */
package kd.bos.service.bootstrap;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import kd.bos.service.web.servlet.KServlet;

public class TestKServlet implements KServlet {

	@Override
	public void service(ServletRequest request, ServletResponse response) throws IOException {
		response.getWriter().print("kservlet " + ((HttpServletRequest) request).getRequestURI());
	}
}
