// Stand-in for melnetix's filter mapping (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's FilterMap.
package com.melnetix.web.util.descriptor.web;

public class FilterMap extends org.apache.tomcat.util.descriptor.web.FilterMap {
	private static final long serialVersionUID = 1L;
}
