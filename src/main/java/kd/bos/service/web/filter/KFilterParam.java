/*
 * Carries a filter's name and init parameters into KFilter.init; asking for an unknown parameter
 * gives null.
 */
package kd.bos.service.web.filter;

import java.util.Map;

public class KFilterParam {
	private final String name;
	private final Map<String, String> initParameters;

	public KFilterParam(String name, Map<String, String> initParameters) {
		this.name = name;
		this.initParameters = initParameters;
	}

	public String getName() {
		return name;
	}

	public String getInitParameter(String name) {
		return initParameters.get(name);
	}
}
