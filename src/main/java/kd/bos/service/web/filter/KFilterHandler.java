/*
 * Holds one configured KFilter: the comma-separated URL patterns are split once at construction,
 * isMatch tests a request URI against them, and the filter is created and initialised on the first
 * getFilter call, then reused.
 */
package kd.bos.service.web.filter;

import java.util.Map;

import javax.servlet.ServletException;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class KFilterHandler {
	private final String name;
	private final String className;
	private final String[] urlPatterns;
	private final Map<String, String> initParameters;
	private volatile KFilter filter;

	public KFilterHandler(String name, String className, String urlPattern, Map<String, String> initParameters) {
		this.name = name;
		this.className = className;
		this.urlPatterns = urlPattern.split(",");
		this.initParameters = initParameters;
	}

	public String getName() {
		return name;
	}

	public boolean isMatch(String uri) {
		return isMatch(urlPatterns, uri);
	}

	/**
	 * url-pattern：/* 全部，/x/* 前缀，*.ext 后缀，其余精确匹配
	 */
	public static boolean isMatch(String[] urlPatterns, String uri) {
		for (String pattern : urlPatterns) {
			pattern = pattern.trim();
			if (pattern.endsWith("/*")) {
				String base = pattern.substring(0, pattern.length() - 2);
				if (uri.equals(base) || uri.startsWith(base + "/")) {
					return true;
				}
			} else if (pattern.startsWith("*.")) {
				// *.do keeps .do, so /a/b.do matches.
				if (uri.endsWith(pattern.substring(1))) {
					return true;
				}
			} else if (pattern.equals(uri)) {
				return true;
			}
		}
		return false;
	}

	public KFilter getFilter() {
		// Double-checked locking on a volatile field: filter is assigned only after init succeeds,
		// so other threads never see an uninitialised filter, and a failed init is retried on the
		// next call.
		if (filter == null) {
			synchronized (this) {
				if (filter == null) {
					try {
						KFilter newFilter = (KFilter) Class.forName(className).getDeclaredConstructor().newInstance();
						newFilter.init(new KFilterParam(name, initParameters));
						filter = newFilter;
					} catch (ReflectiveOperationException | ServletException e) {
						throw new KDException(e, BosErrorCode.bOS, "init kfilter " + name + " error:" + e);
					}
				}
			}
		}
		return filter;
	}
}
