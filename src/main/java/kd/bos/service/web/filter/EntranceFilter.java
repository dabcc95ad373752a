/*
 * Servlet filter that hands each request to an EntranceExtensionFilter chosen by the request URI,
 * or simply continues the chain when none applies. It reads the URI that KDCommonFilter stored in
 * ThreadTruck, so it only finds an extension while that filter is processing the same request.
 */
package kd.bos.service.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import kd.bos.extension.ExtensionFactory;
import kd.bos.thread.ThreadTruck;

/**
 * Look up entrance filter by URI.
 */
public class EntranceFilter implements Filter {
	private static ExtensionFactory<EntranceExtensionFilter> lookupFactory = ExtensionFactory
			.getExtensionFacotry(EntranceExtensionFilter.class);

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest paramServletRequest, ServletResponse paramServletResponse, FilterChain chain)
			throws IOException, ServletException {

		EntranceExtensionFilter filter = getEntranceExtensionFilter();
		if (filter == null) {
			chain.doFilter(paramServletRequest, paramServletResponse);
		} else {
			filter.doFilter(paramServletRequest, paramServletResponse, chain);
		}

	}

	/**
	 * The extension key is "doaction" for URIs ending in ".do", and otherwise the first path
	 * segment. For example, "/form/list" splits into "", "form" and "list", giving "form". A URI
	 * with no segment after a leading slash gives an empty key.
	 */
	private EntranceExtensionFilter getEntranceExtensionFilter() {
		String uri = (String) ThreadTruck.get(KDCommonFilter.REQUEST_URI);
		if (uri == null) {
			return null;
		}
		String type;
		if (uri.endsWith(".do")) {
			type = "doaction";
		} else {
			String[] parts = uri.split("/");
			type = parts.length > 1 ? parts[1] : "";
		}
		if (lookupFactory.existsExtension(type)) {
			return lookupFactory.getExtension(type);
		}
		return null;
	}

}
