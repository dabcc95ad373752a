/*
 * Registry of pluggable implementations per interface: one factory per interface class is cached,
 * its constructor merges every matching properties file on the classpath into one type-to-class
 * table, and getExtension creates each type's instance on first request and then reuses it.
 * existsExtension only consults the table, while getExtension throws KDException for an unknown
 * type or a class that cannot be instantiated.
 */
package kd.bos.extension;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

/**
 * 扩展工厂：扩展登记在 classpath 的 META-INF/extensions/接口全名.properties 中（type=class），每个 type 共享一个实例
 */
public class ExtensionFactory<T> {
	private static final String EXTENSIONS_PATH = "META-INF/extensions/";
	private static final Map<Class<?>, ExtensionFactory<?>> factories = new ConcurrentHashMap<>();

	private final Class<T> extensionClass;
	private final Properties registry = new Properties();
	private final Map<String, T> extensions = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public static <T> ExtensionFactory<T> getExtensionFacotry(Class<T> extensionClass) {
		return (ExtensionFactory<T>) factories.computeIfAbsent(extensionClass, ExtensionFactory::new);
	}

	private ExtensionFactory(Class<T> extensionClass) {
		this.extensionClass = extensionClass;
		String resource = EXTENSIONS_PATH + extensionClass.getName() + ".properties";
		try {
			// Every classpath copy is loaded into the same Properties, so a type listed in two
			// files keeps the class from the file read last.
			Enumeration<URL> urls = ExtensionFactory.class.getClassLoader().getResources(resource);
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					registry.load(in);
				}
			}
		} catch (IOException e) {
			throw new KDException(e, BosErrorCode.bOS, "load " + resource + " error:" + e.getMessage());
		}
	}

	public boolean existsExtension(String type) {
		return registry.containsKey(type);
	}

	public T getExtension(String type) {
		// When newExtension throws, nothing is stored, so a later call for the same type tries
		// again.
		return extensions.computeIfAbsent(type, this::newExtension);
	}

	private T newExtension(String type) {
		String className = registry.getProperty(type);
		if (className == null) {
			throw new KDException(BosErrorCode.bOS, "no extension " + type + " of " + extensionClass.getName());
		}
		try {
			return extensionClass.cast(Class.forName(className.trim()).getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new KDException(e, BosErrorCode.bOS, "create extension " + type + " (" + className + ") error:" + e);
		}
	}
}
