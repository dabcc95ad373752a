// Stand-in for BES's valve (BES is a commercial Tomcat-derived server): Tomcat 9's Valve.
package com.bes.enterprise.webtier;

public interface Valve extends org.apache.catalina.Valve {
}
