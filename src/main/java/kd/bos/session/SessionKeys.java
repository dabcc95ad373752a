/*
 * For example, tenant t1 gives the cookie name t1_accountId, and a tenant that isEmpty accepts
 * gives plain accountId.
 */
package kd.bos.session;

import kd.bos.util.StringUtils;

public class SessionKeys {
	private static final String ACCOUNT_ID = "accountId";

	/**
	 * 账套隔离 cookie 名：有租户时加租户前缀
	 */
	public static String getGlobalCookieAccountIsolatorKey(String tenant) {
		return StringUtils.isEmpty(tenant) ? ACCOUNT_ID : tenant + "_" + ACCOUNT_ID;
	}
}
