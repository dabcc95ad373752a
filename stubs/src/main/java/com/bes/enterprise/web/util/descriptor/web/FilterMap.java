// Stand-in for BES's filter mapping (BES is a commercial Tomcat-derived server): Tomcat 9's FilterMap.
package com.bes.enterprise.web.util.descriptor.web;

public class FilterMap extends org.apache.tomcat.util.descriptor.web.FilterMap {
	private static final long serialVersionUID = 1L;
}
