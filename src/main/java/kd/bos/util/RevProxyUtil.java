/*
 * Reads the tenantCode header, which is null when the request lacks it.
 */
package kd.bos.util;

import javax.servlet.http.HttpServletRequest;

public class RevProxyUtil {

	/**
	 * 反向代理传入的租户编码
	 */
	public static String getTenantCode(HttpServletRequest request) {
		return request.getHeader("tenantCode");
	}
}
