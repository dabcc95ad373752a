// Stand-in for BES's error report valve (BES is a commercial Tomcat-derived server): Tomcat 9's ErrorReportValve.
package com.bes.enterprise.webtier.valves;

import com.bes.enterprise.webtier.Valve;

public class ErrorReportValve extends org.apache.catalina.valves.ErrorReportValve implements Valve {
}
