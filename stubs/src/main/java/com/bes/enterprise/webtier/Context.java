// Stand-in for BES's web context (BES is a commercial Tomcat-derived server): Tomcat 9's Context.
package com.bes.enterprise.webtier;

public interface Context extends org.apache.catalina.Context {
}
