// Stand-in for BES's filter definition (BES is a commercial Tomcat-derived server): Tomcat 9's FilterDef.
package com.bes.enterprise.web.util.descriptor.web;

public class FilterDef extends org.apache.tomcat.util.descriptor.web.FilterDef {
	private static final long serialVersionUID = 1L;
}
