/*
 * Picks the web resource descriptor path: a non-null path from SysServiceLayerManager wins;
 * otherwise the web.security.allowconstraint system property chooses between two bundled XML
 * files.
 */
package kd.bos.service.web;

import kd.bos.framework.lifecycle.SysServiceLayerManager;

public class WebResourceUtils {

	public static String getWebReousrceXmlPath() {
		String str = SysServiceLayerManager.getWebReousrceXmlPath();
		if (str != null)
			return str;

		if (Boolean.getBoolean("web.security.allowconstraint")) {
			return "webapp/unsafemethods_web.xml";
		}

		return "webapp/web.xml";
	}

}
