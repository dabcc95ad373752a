package kd.bos.framework.lifecycle;

public class SysServiceLayerManager {

	/**
	 * 指定的 web.xml 资源路径，未配置时为 null
	 */
	public static String getWebReousrceXmlPath() {
		return System.getProperty("webResourceXmlPath");
	}
}
