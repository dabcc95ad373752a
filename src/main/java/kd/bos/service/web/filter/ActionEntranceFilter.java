/*
 * Entrance filter that, when web resource balancing is on and the server is Jetty, moves the rest
 * of the filter chain onto the shared AsyncPool executor. The request thread tags the request with
 * a tenant isolation id from a cookie and switches the request into async mode. A worker thread
 * then runs the chain and completes the async context. If the task cannot be submitted, an error
 * response is written for the action named in the request path.
 */
package kd.bos.service.web.filter;

import java.io.IOException;

import javax.servlet.AsyncContext;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import kd.bos.actiondispatcher.ActionUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.resource.balancer.Configs;
import kd.bos.session.SessionKeys;
import kd.bos.thread.OutOfMemoryObserver;
import kd.bos.thread.ThreadLifeCycleManager;
import kd.bos.thread.ThreadTruck;
import kd.bos.util.RevProxyUtil;

import org.eclipse.jetty.server.Request;

public class ActionEntranceFilter implements EntranceExtensionFilter {
	private static Log logger = LogFactory.getLog(ActionEntranceFilter.class);

	@Override
	public void doFilter(ServletRequest paramServletRequest, ServletResponse paramServletResponse,
			FilterChain chain) throws IOException, ServletException {
		// A missing webserver.type property counts as Jetty, so only an explicit non-Jetty value
		// disables the async path.
		if (!Configs.isWebResourceBalanceEnable()
				|| !"jetty".equalsIgnoreCase(System.getProperty("webserver.type", "jetty"))) {
			chain.doFilter(paramServletRequest, paramServletResponse);
		} else {

			String requestAccountId = getRequestAccountId(paramServletRequest);
			ThreadTruck.put("request_isolatorAccountId",
					(requestAccountId != null) ? requestAccountId : "Fixed_Virtual_Tenant_101010");

			// Wrappers are peeled off to reach the underlying Jetty Request, because startAsync
			// below needs async support enabled on that request.
			ServletRequest _request = paramServletRequest;
			while (_request instanceof ServletRequestWrapper) {
				_request = ((ServletRequestWrapper) _request).getRequest();
			}
			if (_request instanceof Request) {
				((Request) _request).setAsyncSupported(true, null);
			}
			final AsyncContext asyncContext = paramServletRequest.startAsync();
			// The timeout comes from a system property and defaults to 0, which the servlet API
			// treats as no timeout.
			asyncContext.setTimeout(Integer.getInteger("org.eclipse.jetty.http.timeout",0));

			final HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(
					(HttpServletRequest) paramServletRequest);

			try {
				AsyncPool.getExecutor().execute(() -> {
					try {
						chain.doFilter(wrapper, paramServletResponse);
					} catch (OutOfMemoryError e) {
						OutOfMemoryObserver.onOutOfMemory(e);
						throw e;
					} catch (IOException e) {
						logger.warn("Async web request throw IOException:", e);
					} catch (ServletException e) {
						logger.warn("Async web request throw ServletException:", e);
					} finally {
						ThreadLifeCycleManager.end();
						asyncContext.complete();
					}
				});
			} catch (Exception e) {
				// 提交到线程池失败时，按action名返回异常响应
				String servletPath = ActionUtil.getServletPath((HttpServletRequest) paramServletRequest);
				// The action name is the last path segment without its extension. For example,
				// "//app/form/save.do" becomes "app/form/save.do", then "save.do", then "save". A
				// path with no inner slash is used whole.
				if (servletPath.startsWith("//")) {
					servletPath = servletPath.substring(2);
				} else if (servletPath.startsWith("/")) {
					servletPath = servletPath.substring(1);
				}
				int pos = servletPath.lastIndexOf('/');
				String action;
				if (pos > 0) {
					action = servletPath.substring(pos + 1);
				} else {
					action = servletPath;
				}
				pos = action.indexOf(".");
				if (pos > 0) {
					action = action.substring(0, pos);
				}
				ActionUtil.responseException(e, action, ((HttpServletRequest) paramServletRequest).getRequestURI(),
						paramServletResponse);
				asyncContext.complete();
			}
		}
	}

	/**
	 * The cookie name is derived from the tenant code in the request. Null is returned when there
	 * are no cookies or none has that name, and the caller then falls back to the fixed tenant
	 * value.
	 */
	private String getRequestAccountId(ServletRequest paramServletRequest) {
		HttpServletRequest request = (HttpServletRequest) paramServletRequest;
		String tenantAlias = RevProxyUtil.getTenantCode(request);
		Cookie[] cookies = request.getCookies();
		if (null == cookies || cookies.length == 0) {
			return null;
		}
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(SessionKeys.getGlobalCookieAccountIsolatorKey(tenantAlias))) {
				return cookie.getValue();
			}
		}
		return null;
	}
}
