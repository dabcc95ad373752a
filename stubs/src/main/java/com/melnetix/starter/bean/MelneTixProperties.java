// Stand-in for melnetix's starter settings (melnetix is a commercial TongWeb-like, Tomcat-derived server): the melnetixTag.server.* keys, camel-cased.
package com.melnetix.starter.bean;

public class MelneTixProperties {
	private Integer port;
	private String contextPath;
	private Melnetix melnetix = new Melnetix();

	public Integer getPort() {
		return port;
	}

	public String getContextPath() {
		return contextPath;
	}

	public Melnetix getMelnetix() {
		return melnetix;
	}

	public static class Melnetix {
		private License license = new License();
		private Integer maxHttpPostSize;
		private Integer maxThreads;
		private Integer maxConnections;
		private Integer maxKeepAlive;
		private String additionalTldSkipPatterns;

		public License getLicense() {
			return license;
		}

		public Integer getMaxHttpPostSize() {
			return maxHttpPostSize;
		}

		public Integer getMaxThreads() {
			return maxThreads;
		}

		public Integer getMaxConnections() {
			return maxConnections;
		}

		public Integer getMaxKeepAlive() {
			return maxKeepAlive;
		}

		public String getAdditionalTldSkipPatterns() {
			return additionalTldSkipPatterns;
		}
	}

	public static class License {
		private String type;
		private String path;

		public String getType() {
			return type;
		}

		public String getPath() {
			return path;
		}
	}
}
