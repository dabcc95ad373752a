// Stand-in for melnetix's web context (melnetix is a commercial TongWeb-like, Tomcat-derived server): a Tomcat 9 StandardContext with melnetix's jar scanner and wrapper.
package com.melnetix.container.core;

import com.melnetix.container.Context;
import com.melnetix.container.Wrapper;
import com.melnetix.web.util.scan.StandardJarScanner;

public class StandardContext extends org.apache.catalina.core.StandardContext implements Context {

	public StandardContext() {
		setJarScanner(new StandardJarScanner());
		setWrapperClass(StandardWrapper.class.getName());
	}

	public static class StandardWrapper extends org.apache.catalina.core.StandardWrapper implements Wrapper {
	}
}
