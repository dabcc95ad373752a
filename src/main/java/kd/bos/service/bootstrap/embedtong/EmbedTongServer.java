/*
 * Boots the application inside an embedded servlet container. start resolves the port, context
 * path and webapp directory from system properties or environment variables, and writes the
 * container's own settings as system properties under the TONG_WEB_TAG prefix before calling
 * config on the starter. It then adds the application webapp with an explicit default web.xml.
 * Both that context and the host's root context (name "") are set to skip jar scanning, filter the
 * listed container initializers, and carry the encoding filter and monitor installers. After the
 * starter runs, server info is hidden in the host's error report valve, and any startup exception
 * or Error is rethrown as an Error.
 */
package kd.bos.service.bootstrap.embedtong;

import com.melnetix.container.Context;
import com.melnetix.container.Valve;
import com.melnetix.container.Wrapper;
import com.melnetix.container.startup.ContextConfig;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.container.valves.ErrorReportValve;
import com.melnetix.starter.service.StandardMelneTixStarer;
import com.melnetix.web.util.descriptor.web.FilterDef;
import com.melnetix.web.util.descriptor.web.FilterMap;
import com.melnetix.web.util.scan.StandardJarScanFilter;
import com.melnetix.web.util.scan.StandardJarScanner;

import java.io.IOException;

import kd.bos.eye.httpserver.EyeInstaller;
import kd.bos.framework.filter.EncodingFilter;
import kd.bos.monitor.httpserver.MonitorInstaller;
import kd.bos.service.bootstrap.BootServer;
import kd.bos.service.web.WebResourceUtils;
import kd.bos.util.WebPortUtil;

public class EmbedTongServer implements BootServer {
    /**
     * Prefix put in front of each server.* key below, so PORT becomes melnetixTag.server.port when
     * written as a system property.
     */
    public static final String TONG_WEB_TAG = "melnetixTag.";

    private static final String PORT = "server.port";
    private static final String CONTEXT_PATH = "server.context-path";
    private static final String LICENSE_TYPE = "server.melnetix.license.type";
    private static final String LICENSE_TYPE_VAL = "file";
    private static final String LICENSE_PATH = "server.melnetix.license.path";
    private static final String LICENSE_DEFAULT_CLASSPATH = "classpath:melnetix/license.dat";
    private static final String AUDIT_LOG_ENABLE = "server.melnetix.audit-log.enable";
    private static final String POST_SIZE = "server.melnetix.max-http-post-size";
    private static final String MAX_THREADS = "server.melnetix.max-threads";
    private static final String MAX_CONNECTIONS = "server.melnetix.max-connections";
    private static final String MAX_KEEP_ALIVE = "server.melnetix.max-keep-alive";
    private static final String SERVER_MELNETIX_ADDITIONAL_TLD_SKIP_PATTERNS = "server.melnetix.additional-tld-skip-patterns";
    /**
     * These four keys are read with Integer.getInteger, so they come only from system properties
     * and never from the environment.
     */
    private static final String SERVER_MAX_HTTP_FORM_POST_SIZE = "server.max-http-form-post-size";
    private static final String SERVER_MAX_THREADS = "server.max.threads";
    private static final String SERVER_MAX_CONNECTIONS = "server.max.connections";
    private static final String SERVER_MAX_KEEP_ALIVE_REQUEST = "server.max.keep_alive_request";

    public static final String ENCODING_FILTER = "encodingFilter";

    /**
     * Registers the container's default servlet on "/" with load-on-startup 1 and marks it
     * overridable. Also sets a 30-minute session timeout on the given context.
     */
    private static void initWebappDefaults(Context context) {
        // Default servlet
        Wrapper servlet = ServletContainer.addServlet(context, "default", "com.melnetix.container.servlets.DefaultServlet");
        servlet.setLoadOnStartup(1);
        servlet.setOverridable(true);
        context.addServletMappingDecoded("/", "default");

        // Session times out after 30 minutes
        context.setSessionTimeout(30);
    }

    /**
     * Looks up the key first as a system property, then as an environment variable. It returns
     * defaultValue only when both are null, so an empty string from either source is returned
     * unchanged.
     */
    private static String getProperty(String key, String defaultValue) {
        String value = System.getProperty(key);
        if (null != value) {
            return value;
        }
        value = System.getenv(key);
        if (null != value) {
            return value;
        }

        return defaultValue;
    }

    @Override
    public void start(String args[]) {
        // 启动ierp
        try {
            // A port already known to WebPortUtil wins. Otherwise JETTY_PORT or 8080 is used and
            // stored back, so later callers of WebPortUtil see the same port.
            String webport = WebPortUtil.getWebPort(null);
            if (null == webport) {
                String value = getProperty("JETTY_PORT", "8080");
                WebPortUtil.setWebPort(value);
                webport = value;
            }

            String contextPath = getProperty("JETTY_CONTEXT", "/ierp");
            // Normalizes the path, so "ierp" becomes "/ierp"; a value that already starts with a
            // slash is untouched.
            if (!contextPath.startsWith("/")) {
                contextPath = "/" + contextPath;
            }
            String webAppPath = getProperty("JETTY_WEBAPP_PATH", "webapp");
            StandardMelneTixStarer standardMelneTixStarer = new StandardMelneTixStarer();
            ServletContainer melneTix = standardMelneTixStarer.getMelnetix();
            // Auto-deploy and the container's added default web.xml are turned off, because the
            // webapp's descriptor is supplied through ContextConfig below.
            melneTix.getHost().setAutoDeploy(false);
            melneTix.setAddDefaultWebXmlToWebapp(false);

            System.setProperty(TONG_WEB_TAG + PORT, webport);
            // The container's own context path setting is empty; the application's contextPath is
            // passed to addWebapp instead, and the root context is later looked up under "".
            System.setProperty(TONG_WEB_TAG + CONTEXT_PATH, "");
            System.setProperty(TONG_WEB_TAG + LICENSE_TYPE, LICENSE_TYPE_VAL);
            // license的classpath路径可配置
            System.setProperty(TONG_WEB_TAG + LICENSE_PATH, System.getProperty(LICENSE_PATH, LICENSE_DEFAULT_CLASSPATH));
            System.setProperty(TONG_WEB_TAG + AUDIT_LOG_ENABLE, "false");

            // Defaults are a 200000000-byte post size, 200 threads, 10000 connections and 100
            // keep-alive requests. A non-numeric property value also yields the default, as
            // Integer.getInteger does.
            int maxPostSize = Integer.getInteger(SERVER_MAX_HTTP_FORM_POST_SIZE, 200000000);
            Integer maxThreads = Integer.getInteger(SERVER_MAX_THREADS, 200);
            Integer maxConnections = Integer.getInteger(SERVER_MAX_CONNECTIONS, 10000);
            Integer maxKeepAliveRequest = Integer.getInteger(SERVER_MAX_KEEP_ALIVE_REQUEST, 100);

            System.setProperty(TONG_WEB_TAG + POST_SIZE, String.valueOf(maxPostSize));
            System.setProperty(TONG_WEB_TAG + MAX_THREADS, String.valueOf(maxThreads));
            System.setProperty(TONG_WEB_TAG + MAX_CONNECTIONS, String.valueOf(maxConnections));
            System.setProperty(TONG_WEB_TAG + MAX_KEEP_ALIVE, String.valueOf(maxKeepAliveRequest));

            // 跳过固定依赖的不必要的tld文件
            System.setProperty(TONG_WEB_TAG + SERVER_MELNETIX_ADDITIONAL_TLD_SKIP_PATTERNS, "*.jar");

            standardMelneTixStarer.config();

            ContextConfig contextConfig = new ContextConfig();

            // JETTY_WEBXML_PATH overrides the descriptor location; otherwise the path of the
            // classpath resource named by WebResourceUtils is used.
            String source = getProperty("JETTY_WEBXML_PATH", null);
            if (source == null) {
                source = EmbedTongServer.class.getClassLoader().getResource(WebResourceUtils.getWebReousrceXmlPath()).getPath();
            }
            // A path containing target/classes after its first character is treated as a file on
            // disk. For example, /app/target/classes/web.xml gets "file:", while any other path
            // gets the "jar:" prefix.
            if (source.indexOf("target/classes") > 0) {
                contextConfig.setDefaultWebXml("file:" + source);
            } else {
                contextConfig.setDefaultWebXml("jar:" + source);
            }

            Context ierpContext = melneTix.addWebapp(melneTix.getHost(), contextPath, webAppPath, contextConfig);
            // Makes this class's loader the parent of the webapp's class loader.
            ierpContext.setParentClassLoader(EmbedTongServer.class.getClassLoader());

            addEncodingFilter(ierpContext);

            // The cast assumes the context's scanner is a StandardJarScanner. The anonymous filter
            // answers true to isSkipAll, so no jar is scanned for this context.
            StandardJarScanner scannerIerp = (StandardJarScanner) ierpContext.getJarScanner();
            // tong扫描标签配置为不扫
            scannerIerp.setScanManifest(false);
            scannerIerp.setJarScanFilter(new StandardJarScanFilter() {
                @Override
                public boolean isSkipAll() {
                    return true;
                }
            });
            // 过滤Container初始化器扫描
            String containerSciFilter =
                    //jetty
                    "org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer|org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer|" +
                    //apusic
                    "com.apusic.aas.websocket.server.WsSci|" +
                    //tomcat
                    "org.apache.tomcat.websocket.server.WsSci|" +
                    //bes
                    "com.bes.enterprise.web.websocket.server.WsSci|com.bes.enterprise.web.jasper.servlet.JasperInitializer";
            // Initializer class names are joined with "|"; the same filter string is applied to
            // the root context below.
            ierpContext.setContainerSciFilter(containerSciFilter);

            // The websocket context listener is registered by class name, before the default
            // servlet and the monitors are added.
            ierpContext.addApplicationListener("kd.bos.msgjet.websocket.tomcat.TomcatWsContextListener");
            initWebappDefaults(ierpContext);
            monitorInstall(ierpContext);

            // The application context gets both install (through monitorInstall) and installIerp,
            // while the root context gets only install.
            MonitorInstaller.installIerp(ierpContext);

            EyeInstaller.installIerp(ierpContext);

            // Fetches the root context registered under the empty name; the cast and the calls
            // below assume config created it.
            Context monitor = (Context) melneTix.getHost().findChild("");
            StandardJarScanner scanner = (StandardJarScanner) monitor.getJarScanner();
            // tong扫描标签配置为不扫
            scanner.setScanManifest(false);
            scanner.setJarScanFilter(new StandardJarScanFilter() {
                @Override
                public boolean isSkipAll() {
                    return true;
                }
            });
            // 过滤Container初始化器扫描
            monitor.setContainerSciFilter(containerSciFilter);

            addEncodingFilter(monitor);
            monitorInstall(monitor);

            // Valves are inspected only after start. The loop matches by simple class name,
            // changes the first ErrorReportValve it finds and leaves the other valves alone.
            standardMelneTixStarer.start();
            Valve[] valveArray = standardMelneTixStarer.getMelnetix().getHost().getPipeline().getValves();
            for (Valve tempValve : valveArray) {
                String simpleName = tempValve.getClass().getSimpleName();
                if (simpleName.equals("ErrorReportValve")) {
                    ErrorReportValve errorReportValve = (ErrorReportValve) tempValve;
                    // 不显示server信息
                    errorReportValve.setShowServerInfo(false);
                    break;
                }
            }
        } catch (Exception | Error e) {
            // Checked exceptions and Errors alike are wrapped in a new Error that keeps the
            // original message and cause.
            throw new Error("EmbedTongServer start exception:" + e.getMessage(), e);
        }
    }

    /**
     * Installs the monitor and eye handlers on one context. An IOException becomes an Error, which
     * start's catch then wraps again.
     */
    private void monitorInstall(Context context) {
        try {
            MonitorInstaller.install(context);
            EyeInstaller.install(context);
        } catch (IOException e) {
            throw new Error("EmbedTongServer monitorInstall IOException:" + e.getMessage(), e);
        }
    }

    /**
     * Defines a filter named encodingFilter with a fresh EncodingFilter instance and maps it to
     * URL pattern "*". Each call, one per context, therefore gives that context its own instance.
     */
    private void addEncodingFilter(Context context) {
        FilterDef filterDef = new FilterDef();
        filterDef.setFilterName(ENCODING_FILTER);
        filterDef.setFilter(new EncodingFilter());
        filterDef.setFilterClass(EncodingFilter.class.getName());
        context.addFilterDef(filterDef);

        FilterMap filterMap = new FilterMap();
        filterMap.setFilterName(ENCODING_FILTER);
        filterMap.addURLPattern("*");
        context.addFilterMap(filterMap);
    }
}
