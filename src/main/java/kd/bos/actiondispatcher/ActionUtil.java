/*
 * Helpers for servlet dispatch that rebuild a request's full path and answer a failed action with
 * a plain-text UTF-8 500 response naming the action, its URI and the exception message.
 */
package kd.bos.actiondispatcher;

import java.io.IOException;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionUtil {

	public static String getServletPath(HttpServletRequest request) {
		String pathInfo = request.getPathInfo();
		// Servlet path /app with path info /x gives /app/x; without path info the result is just
		// /app.
		return pathInfo == null ? request.getServletPath() : request.getServletPath() + pathInfo;
	}

	public static void responseException(Exception e, String action, String uri, ServletResponse response)
			throws IOException {
		((HttpServletResponse) response).setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().print("action " + action + " (" + uri + ") failed: " + e.getMessage());
	}
}
