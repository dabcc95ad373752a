/*
 * Appends its configured mark to the X-KFilter response header and passes the request on. It
 * counts initializations per filter name and captures the Jetty Server so the tests can stop it.
 */
package kd.bos.service.bootstrap;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;

import kd.bos.service.web.filter.KFilter;
import kd.bos.service.web.filter.KFilterParam;

/**
 * 在响应头 X-KFilter 中依次记下经过的 KFilter
 */
public class TestKFilter implements KFilter {
	/**
	 * Maps each filter name to the number of times init ran for it; merge adds 1 per call.
	 */
	static final Map<String, Integer> inits = new ConcurrentHashMap<>();
	static volatile Server jetty;
	private String mark;

	@Override
	public void init(KFilterParam param) {
		mark = param.getInitParameter("mark");
		inits.merge(param.getName(), 1, Integer::sum);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// getBaseRequest gives null outside Jetty, and the capture is skipped then.
		Request base = Request.getBaseRequest(request);
		if (base != null) {
			jetty = base.getHttpChannel().getServer();
		}
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		String marks = httpResponse.getHeader("X-KFilter");
		// The first mark starts the header and each later filter adds ",mark", giving for example
		// "first,k". The header is set before the chain runs, so it is also present on 404
		// responses.
		httpResponse.setHeader("X-KFilter", marks == null ? mark : marks + "," + mark);
		chain.doFilter(request, response);
	}
}
