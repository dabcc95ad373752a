/*
 * Extension point that lets an entrance-specific filter handle a request, selected by
 * EntranceFilter, and decide whether and how to continue the chain.
 */
package kd.bos.service.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 用于区分访问入口的扩展的Filter
 */
public interface EntranceExtensionFilter {
	void doFilter(ServletRequest paramServletRequest, ServletResponse paramServletResponse, FilterChain chain)
			throws IOException, ServletException;
}
