/*
 * Collects KServlet handlers from every kservlet.xml visible to the class loader, one handler per
 * servlet element with its name, class and url-pattern attributes, in resource order and then
 * document order.
 */
package kd.bos.service.web.servlet;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.service.web.filter.KFilterConfig;

/**
 * KServlet 配置：classpath 中每个 kservlet.xml
 * &lt;kservlets&gt;&lt;servlet name class url-pattern/&gt;&lt;/kservlets&gt;
 */
public class KServletConfig {

	public static List<KServletHandler> getKServlets() {
		List<KServletHandler> handlers = new ArrayList<>();
		try {
			// Several jars can each ship a kservlet.xml; all are read, and duplicate names or
			// patterns become separate handlers.
			Enumeration<URL> urls = KServletConfig.class.getClassLoader().getResources("kservlet.xml");
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					NodeList servlets = KFilterConfig.getElements(in, "servlet");
					for (int i = 0; i < servlets.getLength(); i++) {
						Element servlet = (Element) servlets.item(i);
						handlers.add(new KServletHandler(servlet.getAttribute("name"), servlet.getAttribute("class"),
								servlet.getAttribute("url-pattern")));
					}
				}
			}
		} catch (Exception e) {
			// One failing file aborts loading of every file.
			throw new KDException(e, BosErrorCode.bOS, "load kservlet.xml error:" + e.getMessage());
		}
		return handlers;
	}
}
