// Stand-in for melnetix's component configuration (melnetix is a commercial TongWeb-like, Tomcat-derived server): the connector and root context on the held Tomcat 9.
package com.melnetix.starter.config;

import org.apache.catalina.connector.Connector;
import org.apache.tomcat.util.scan.StandardJarScanFilter;

import com.melnetix.container.Context;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.starter.bean.MelneTixProperties;

public class ConfigHandlerHolder {
	private static String licenseType;
	private static String licensePath;

	public static void configComponents(MelneTixProperties properties, ServletContainer melnetix) {
		MelneTixProperties.Melnetix config = properties.getMelnetix();
		Connector connector = new Connector("HTTP/1.1");
		if (properties.getPort() != null) {
			connector.setPort(properties.getPort());
		}
		if (config.getMaxHttpPostSize() != null) {
			connector.setMaxPostSize(config.getMaxHttpPostSize());
		}
		setProperty(connector, "maxThreads", config.getMaxThreads());
		setProperty(connector, "maxConnections", config.getMaxConnections());
		setProperty(connector, "maxKeepAliveRequests", config.getMaxKeepAlive());
		melnetix.getService().addConnector(connector);

		Context root = melnetix.addContext(properties.getContextPath() == null ? "" : properties.getContextPath(), null);
		if (config.getAdditionalTldSkipPatterns() != null) {
			((StandardJarScanFilter) root.getJarScanner().getJarScanFilter()).setTldSkip(config.getAdditionalTldSkipPatterns());
		}
		licenseType = config.getLicense().getType();
		licensePath = config.getLicense().getPath();
	}

	private static void setProperty(Connector connector, String name, Integer value) {
		if (value != null) {
			connector.setProperty(name, String.valueOf(value));
		}
	}

	public static String getLicenseType() {
		return licenseType;
	}

	public static String getLicensePath() {
		return licensePath;
	}
}
