// Stand-in for the maker's monitor console (a separate kd.bos product): takes any container's context, installs nothing.
package kd.bos.monitor.httpserver;

import java.io.IOException;

public class MonitorInstaller {

	public static void install(Object context) throws IOException {
	}

	public static void installIerp(Object context) {
	}
}
