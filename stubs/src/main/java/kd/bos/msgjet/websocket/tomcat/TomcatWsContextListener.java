// Stand-in for the maker's msgjet websocket listener on Tomcat-based servers (a separate kd.bos product): registers no endpoint.
package kd.bos.msgjet.websocket.tomcat;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class TomcatWsContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
	}
}
