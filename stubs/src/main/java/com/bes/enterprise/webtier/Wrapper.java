// Stand-in for BES's servlet wrapper (BES is a commercial Tomcat-derived server): Tomcat 9's Wrapper.
package com.bes.enterprise.webtier;

public interface Wrapper extends org.apache.catalina.Wrapper {
}
