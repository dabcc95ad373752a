/*
 * Outermost servlet filter that builds a per-request chain of configured KFilters around an
 * optional KServlet and runs it. It strips the context path from the request URI and stores the
 * result in ThreadTruck, and it marks microservice requests there as well. Both values are removed
 * in a finally block, so pooled threads do not carry them into the next request. The filter and
 * servlet lists are read once, when the class loads.
 */
package kd.bos.service.web.filter;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import kd.bos.service.invoke.MServiceFactory;
import kd.bos.service.web.servlet.KServlet;
import kd.bos.service.web.servlet.KServletConfig;
import kd.bos.service.web.servlet.KServletHandler;
import kd.bos.thread.OutOfMemoryObserver;
import kd.bos.thread.ThreadTruck;

public class KDCommonFilter implements Filter {
	private static List<KFilterHandler> filterList = KFilterConfig.getKFilters();
	public static final String ISMSERVICEREQUSET = "isMserviceRequset";
	public static final String REQUEST_URI ="request_uri";
	private static List<KServletHandler> servletList = KServletConfig.getKServlets();
	
	/**
	 * Defaults to "dispatcherServlet@" when springboot.enable is set and "ChainEnd@" otherwise;
	 * kdservlet.chain.pre overrides both.
	 */
	private static String servletChainPre =System.getProperty("kdservlet.chain.pre", Boolean.getBoolean("springboot.enable") ? "dispatcherServlet@" : "ChainEnd@") ;

	private static FilterChain build(final String uri,FilterChain paramFilterChain) {
		// A KServlet takes over only when the container chain's string form starts with the
		// configured prefix. The first matching servlet then replaces the container chain, so the
		// container's own end of chain is not called.
		if(servletList.size()>0 && paramFilterChain.toString().startsWith(servletChainPre) ){
			int servletSize = servletList.size();
			for (int i = 0; i < servletSize; i++) {
				final KServletHandler kservlet = servletList.get(i);
				if (kservlet.isMatch(uri)) {
					paramFilterChain = new FilterChain() {
						@Override
						public void doFilter(ServletRequest paramServletRequest, ServletResponse paramServletResponse) throws IOException, ServletException {
							KServlet servlet = kservlet.getServlet();
							servlet.service(paramServletRequest, paramServletResponse);
						}
					};
					break;
				}
			}
		}
		
		FilterChain last = paramFilterChain;
		boolean isMserviceRequset = isMserviceRequest(uri);
		if (isMserviceRequset)
			ThreadTruck.put(ISMSERVICEREQUSET, Boolean.TRUE.toString());
		// 倒序挂接
		for (int i = filterList.size() - 1; i >= 0; i--) {
			KFilterHandler kfilter = filterList.get(i);
			// Microservice requests always get the filter named providerInterceptorEntranceFilter,
			// even when its URI pattern does not match.
			if (kfilter.isMatch(uri) || (isMserviceRequset && "providerInterceptorEntranceFilter".equals(kfilter.getName()))) {
				final KFilter filter = kfilter.getFilter();
				final FilterChain next = last;
				last = new FilterChain() {
					@Override
					public void doFilter(ServletRequest paramServletRequest, ServletResponse paramServletResponse) throws IOException, ServletException {
						filter.doFilter(paramServletRequest, paramServletResponse, next);
					}
				};
			}
		}
		return last;
	}
	
	/**
	 * ".do" URIs are never microservice requests. The handshake path and two dispatcher names,
	 * with or without a leading slash, always are. Any other URI is a microservice request only if
	 * MServiceFactory has a service defined for that path.
	 */
	private static boolean isMserviceRequest(String uri) {
		if (uri.endsWith(".do"))
			return false;
		if("/health/handShake".equals(uri))
			return true;

		String uriNoPre = uri;
		if (uriNoPre.startsWith("/"))
			uriNoPre = uri.substring(1);
		
		if("kdDispatchServiceFeign".equals(uriNoPre) || "kdConverterServiceRequest".equals(uriNoPre))
			return true;
		if (null != MServiceFactory.getServiceDefineByPath(uri))
			return true;
		return false;
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest paramServletRequest, ServletResponse paramServletResponse, FilterChain paramFilterChain)
			throws IOException, ServletException {
		String uri = getURI(paramServletRequest);
		try {
			ThreadTruck.put(REQUEST_URI, uri);
			FilterChain chain = build(uri, paramFilterChain);
			chain.doFilter(paramServletRequest, paramServletResponse);
		} catch (OutOfMemoryError e) {
			OutOfMemoryObserver.onOutOfMemory(e);
			throw e;
		} finally {
			ThreadTruck.remove(ISMSERVICEREQUSET);
			ThreadTruck.remove(REQUEST_URI);
		}
	}
	
	/**
	 * The context-path prefix is removed by length. For example, "/ctx/form/x?a=1" with context
	 * "/ctx" gives "/form/x".
	 */
	private String getURI(ServletRequest paramServletRequest) {

		String uri = ((HttpServletRequest) paramServletRequest).getRequestURI();
		String contextPath = ((HttpServletRequest) paramServletRequest).getContextPath();
		uri = uri.split("\\?")[0];
		return uri.substring(contextPath.length(), uri.length());
	}
}
