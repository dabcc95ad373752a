/*
 * An always-enabled provider that serves KFilter definitions from /kfilters-test.xml at the
 * classpath root; if the resource is absent, the stream is null.
 */
package kd.bos.service.bootstrap;

import java.io.InputStream;

import kd.bos.service.web.filter.FilterProviderSPI;

public class TestFilterProvider implements FilterProviderSPI {

	@Override
	public boolean isEnable() {
		return true;
	}

	@Override
	public InputStream getFilterFileInputStream() {
		return getClass().getResourceAsStream("/kfilters-test.xml");
	}
}
