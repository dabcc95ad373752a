// Stand-in for melnetix's starter (melnetix is a commercial TongWeb-like, Tomcat-derived server): configures the held Tomcat 9, but cannot verify a licence, so start() always refuses.
package com.melnetix.starter.service;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.starter.config.ConfigHandlerHolder;
import com.melnetix.starter.parse.ConfigProcessor;

public class StandardMelneTixStarer {
	private final ServletContainer melnetix = new ServletContainer();

	public ServletContainer getMelnetix() {
		return melnetix;
	}

	public void config() throws Exception {
		ConfigProcessor processor = new ConfigProcessor(melnetix);
		processor.processConfig();
		processor.configComponents();
	}

	/**
	 * 授权校验：替身无法校验授权文件，始终拒绝启动
	 */
	public void start() {
		throw new IllegalStateException("melnetix license (" + ConfigHandlerHolder.getLicenseType() + ") "
				+ ConfigHandlerHolder.getLicensePath() + " can not be verified, the server is not started");
	}
}
