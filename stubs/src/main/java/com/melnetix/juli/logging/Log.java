// Stand-in for melnetix's logging (melnetix is a commercial TongWeb-like, Tomcat-derived server): Tomcat 9's juli Log.
package com.melnetix.juli.logging;

public interface Log extends org.apache.juli.logging.Log {
}
