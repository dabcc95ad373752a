// Stand-in for melnetix's valve (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's Valve.
package com.melnetix.container;

public interface Valve extends org.apache.catalina.Valve {
}
