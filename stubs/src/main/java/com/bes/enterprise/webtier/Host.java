// Stand-in for BES's virtual host (BES is a commercial Tomcat-derived server): hands on to a Tomcat 9 StandardHost.
package com.bes.enterprise.webtier;

import java.util.Arrays;

import org.apache.catalina.Container;
import org.apache.catalina.core.StandardHost;

import com.bes.enterprise.webtier.core.DefaultContext;
import com.bes.enterprise.webtier.valves.ErrorReportValve;

public class Host {
	private final StandardHost host;

	public Host(org.apache.catalina.Host host) {
		this.host = (StandardHost) host;
		this.host.setContextClass(DefaultContext.class.getName());
		this.host.setErrorReportValveClass(ErrorReportValve.class.getName());
	}

	public void setAutoDeploy(boolean autoDeploy) {
		host.setAutoDeploy(autoDeploy);
	}

	public void addChild(Container child) {
		host.addChild(child);
	}

	public Container findChild(String name) {
		return host.findChild(name);
	}

	public Pipeline getPipeline() {
		return () -> Arrays.stream(host.getPipeline().getValves()).filter(Valve.class::isInstance).toArray(Valve[]::new);
	}
}
