// Stand-in for melnetix's error report valve (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's ErrorReportValve.
package com.melnetix.container.valves;

import com.melnetix.container.Valve;

public class ErrorReportValve extends org.apache.catalina.valves.ErrorReportValve implements Valve {
}
