// Stand-in for melnetix's context (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's Context.
package com.melnetix.container;

public interface Context extends org.apache.catalina.Context {
}
