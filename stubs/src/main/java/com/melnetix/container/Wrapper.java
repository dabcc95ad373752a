// Stand-in for melnetix's servlet wrapper (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's Wrapper.
package com.melnetix.container;

public interface Wrapper extends org.apache.catalina.Wrapper {
}
