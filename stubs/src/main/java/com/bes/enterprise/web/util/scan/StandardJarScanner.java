// Stand-in for BES's jar scanner (BES is a commercial Tomcat-derived server): Tomcat 9's StandardJarScanner.
package com.bes.enterprise.web.util.scan;

public class StandardJarScanner extends org.apache.tomcat.util.scan.StandardJarScanner {
}
