// Stand-in for the maker's eye diagnostics (a separate kd.bos product): takes any container's context, installs nothing.
package kd.bos.eye.httpserver;

import java.io.IOException;

public class EyeInstaller {

	public static void install(Object context) throws IOException {
	}

	public static void installIerp(Object context) {
	}
}
