/*
 * Builds the ordered list of KFilter handlers: for each FilterProviderSPI found by ServiceLoader
 * that reports itself enabled, its filter XML is parsed and every filter element becomes a
 * KFilterHandler with its name, class, url-pattern and init-param map. Providers contribute in
 * discovery order and filters in document order; the first file that fails to read or parse aborts
 * the whole load with KDException.
 */
package kd.bos.service.web.filter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

/**
 * KFilter 配置：各个启用的 FilterProviderSPI 的过滤器文件，按文件中的顺序
 * &lt;kfilters&gt;&lt;filter name class url-pattern&gt;&lt;init-param name value/&gt;&lt;/filter&gt;&lt;/kfilters&gt;
 */
public class KFilterConfig {

	public static List<KFilterHandler> getKFilters() {
		List<KFilterHandler> handlers = new ArrayList<>();
		for (FilterProviderSPI provider : ServiceLoader.load(FilterProviderSPI.class)) {
			if (!provider.isEnable()) {
				continue;
			}
			try (InputStream in = provider.getFilterFileInputStream()) {
				NodeList filters = getElements(in, "filter");
				for (int i = 0; i < filters.getLength(); i++) {
					Element filter = (Element) filters.item(i);
					Map<String, String> initParameters = new HashMap<>();
					// getElementsByTagName searches all descendants, so nested init-param elements
					// count too, and a repeated name keeps the last value.
					NodeList params = filter.getElementsByTagName("init-param");
					for (int j = 0; j < params.getLength(); j++) {
						Element param = (Element) params.item(j);
						initParameters.put(param.getAttribute("name"), param.getAttribute("value"));
					}
					handlers.add(new KFilterHandler(filter.getAttribute("name"), filter.getAttribute("class"),
							filter.getAttribute("url-pattern"), initParameters));
				}
			} catch (Exception e) {
				throw new KDException(e, BosErrorCode.bOS, "load kfilters of " + provider.getClass().getName() + " error:" + e.getMessage());
			}
		}
		return handlers;
	}

	public static NodeList getElements(InputStream in, String tagName) throws Exception {
		// Also used by KServletConfig to read kservlet.xml.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tagName);
	}
}
