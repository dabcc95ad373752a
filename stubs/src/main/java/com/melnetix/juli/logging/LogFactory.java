// Stand-in for melnetix's logging (melnetix is a commercial TongWeb-like, Tomcat-derived server): hands each call on to Tomcat 9's juli.
package com.melnetix.juli.logging;

import java.lang.reflect.Proxy;

public class LogFactory {

	public static Log getLog(Class<?> clazz) {
		org.apache.juli.logging.Log log = org.apache.juli.logging.LogFactory.getLog(clazz);
		return (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[] { Log.class },
				(proxy, method, args) -> method.invoke(log, args));
	}
}
