// Stand-in for BES's HTTP connector (BES is a commercial Tomcat-derived server): Tomcat 9's Connector.
package com.bes.enterprise.web;

import org.apache.catalina.connector.Connector;

public class BESConnector extends Connector {

	public BESConnector(String protocol) {
		super(protocol);
	}
}
