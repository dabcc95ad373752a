// Stand-in for melnetix's jar scan filter (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's StandardJarScanFilter.
package com.melnetix.web.util.scan;

public class StandardJarScanFilter extends org.apache.tomcat.util.scan.StandardJarScanFilter {
}
