// Stand-in for BES's web context (BES is a commercial Tomcat-derived server): a Tomcat 9 StandardContext with BES's jar scanner and wrapper.
package com.bes.enterprise.webtier.core;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.core.StandardWrapper;

import com.bes.enterprise.web.util.scan.StandardJarScanner;
import com.bes.enterprise.webtier.Context;
import com.bes.enterprise.webtier.Wrapper;

public class DefaultContext extends StandardContext implements Context {

	public DefaultContext() {
		setJarScanner(new StandardJarScanner());
		setWrapperClass(DefaultWrapper.class.getName());
	}

	public static class DefaultWrapper extends StandardWrapper implements Wrapper {
	}
}
