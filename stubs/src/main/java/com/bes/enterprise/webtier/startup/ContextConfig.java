// Stand-in for BES's context configurator (BES is a commercial Tomcat-derived server): Tomcat 9's ContextConfig.
package com.bes.enterprise.webtier.startup;

public class ContextConfig extends org.apache.catalina.startup.ContextConfig {
}
