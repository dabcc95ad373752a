/*
 * Binds a servlet class to comma-separated URL patterns, matching with the KFilterHandler rules
 * and creating the servlet once, on first use, by reflection.
 */
package kd.bos.service.web.servlet;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.service.web.filter.KFilterHandler;

public class KServletHandler {
	private final String name;
	private final String className;
	private final String[] urlPatterns;
	private volatile KServlet servlet;

	public KServletHandler(String name, String className, String urlPattern) {
		this.name = name;
		this.className = className;
		this.urlPatterns = urlPattern.split(",");
	}

	public boolean isMatch(String uri) {
		return KFilterHandler.isMatch(urlPatterns, uri);
	}

	public KServlet getServlet() {
		// Double-checked locking on the volatile field yields one instance per handler; unlike
		// filters there is no init step, and a failure leaves the field null so the next call
		// retries.
		if (servlet == null) {
			synchronized (this) {
				if (servlet == null) {
					try {
						servlet = (KServlet) Class.forName(className).getDeclaredConstructor().newInstance();
					} catch (ReflectiveOperationException e) {
						throw new KDException(e, BosErrorCode.bOS, "create kservlet " + name + " error:" + e);
					}
				}
			}
		}
		return servlet;
	}
}
