/*
 * Answers every HTTP method with 404 and a plain-text message naming the request URI, because
 * service itself is overridden rather than doGet or doPost.
 */
package kd.bos.service.web.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * web.xml 中过滤器链的末端(ChainEnd)：走到这里说明没有任何处理者处理该请求
 */
public class ChainEndServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		response.setContentType("text/plain");
		response.getWriter().print("404 nothing handled the request " + request.getRequestURI());
	}
}
