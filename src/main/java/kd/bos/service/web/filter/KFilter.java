/*
 * Filter contract that KDCommonFilter chains together. Implementations get init parameters, then
 * handle each request and decide whether to call the next chain.
 */
package kd.bos.service.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface KFilter {
	
	void init(KFilterParam param)throws ServletException;
	
	void doFilter(ServletRequest paramServletRequest, ServletResponse paramServletResponse, FilterChain paramFilterChain)throws IOException, ServletException;
}
