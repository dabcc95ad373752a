/*
 * Servlet filter that leaves a client-declared request charset alone, otherwise decodes the
 * request as UTF-8, and sets UTF-8 on every response before passing on.
 */
package kd.bos.framework.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 请求（未指定编码时）与响应统一使用 UTF-8
 */
public class EncodingFilter implements Filter {
	private static final String UTF_8 = "UTF-8";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// The request charset only takes effect if set before parameters or the body are read, so
		// this filter must run early.
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(UTF_8);
		}
		response.setCharacterEncoding(UTF_8);
		chain.doFilter(request, response);
	}
}
