// Stand-in for melnetix's jar scanner (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's StandardJarScanner.
package com.melnetix.web.util.scan;

public class StandardJarScanner extends org.apache.tomcat.util.scan.StandardJarScanner {
}
