// Stand-in for the maker's security manager (a separate kd.bos product): initialize() installs nothing.
package kd.bos.security;

public class KDSecurityManager {

	public static void initialize() {
	}
}
