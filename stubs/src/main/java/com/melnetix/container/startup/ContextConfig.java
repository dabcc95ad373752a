// Stand-in for melnetix's context configurator (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's ContextConfig.
package com.melnetix.container.startup;

public class ContextConfig extends org.apache.catalina.startup.ContextConfig {
}
