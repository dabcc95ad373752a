package kd.bos.service.web.filter;

import java.io.InputStream;

/**
 * Each provider reports whether it is enabled and supplies a filter configuration file as a
 * stream.
 */
public interface FilterProviderSPI {
	/**
	 * if this provider enabled
	 */
	boolean isEnable();

	/**
	 * get filter configuration file
	 */
	InputStream getFilterFileInputStream();
}
