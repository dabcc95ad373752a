// Stand-in for melnetix's filter definition (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's FilterDef.
package com.melnetix.web.util.descriptor.web;

public class FilterDef extends org.apache.tomcat.util.descriptor.web.FilterDef {
	private static final long serialVersionUID = 1L;
}
