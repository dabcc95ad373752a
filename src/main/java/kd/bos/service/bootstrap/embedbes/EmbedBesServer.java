/*
 * Starts an embedded web server and blocks until it shuts down. Settings come from a system
 * property, then an environment variable, then a default. A web.xml resource is copied to a file,
 * which becomes the default web.xml of the main application context. That context gets an encoding
 * filter and the monitor installers, and a second context at the root path gets only the monitor
 * installers. An HTTP connector is added before start. Error-report valves are changed only after
 * start.
 */
package kd.bos.service.bootstrap.embedbes;

import com.bes.enterprise.web.BESConnector;
import com.bes.enterprise.web.util.descriptor.web.FilterDef;
import com.bes.enterprise.web.util.descriptor.web.FilterMap;
import com.bes.enterprise.web.util.scan.StandardJarScanner;
import com.bes.enterprise.webtier.Context;
import com.bes.enterprise.webtier.Valve;
import com.bes.enterprise.webtier.Wrapper;
import com.bes.enterprise.webtier.core.DefaultContext;
import com.bes.enterprise.webtier.startup.BESCore;
import com.bes.enterprise.webtier.startup.ContextConfig;
import com.bes.enterprise.webtier.valves.ErrorReportValve;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import kd.bos.eye.httpserver.EyeInstaller;
import kd.bos.framework.filter.EncodingFilter;
import kd.bos.monitor.httpserver.MonitorInstaller;
import kd.bos.service.bootstrap.BootServer;
import kd.bos.service.web.WebResourceUtils;
import kd.bos.util.StringUtils;
import kd.bos.util.WebPortUtil;

import org.apache.commons.io.IOUtils;

/**
* 内嵌BES启动类
*/
public class EmbedBesServer implements BootServer {

	@Override
	public void start(String[] args) throws Exception {
		// If no port is recorded yet, JETTY_PORT or 8080 is used and written back through
		// setWebPort so later readers see the same port.
		String webport = WebPortUtil.getWebPort(null);
        if (webport == null) {
            String value = getProperty("JETTY_PORT", "8080");
            WebPortUtil.setWebPort(value);
            webport = value;
        }
        // A non-numeric port throws NumberFormatException here, so nothing is started.
        int port = Integer.parseInt(webport);
        String contextPath = getProperty("JETTY_CONTEXT", "/ierp");
        // For example, "ierp" becomes "/ierp".
        if (!contextPath.startsWith("/")) {
            contextPath = "/" + contextPath;
        }
        String webappPath = System.getProperty("bes.webapp.path", "/mservice/webapp");
        // On Windows the bes.webapp.path value is ignored and JETTY_WEBAPP_PATH, default "webapp",
        // is used instead.
        if(isWindows()){
        	webappPath = getProperty("JETTY_WEBAPP_PATH", "webapp");
        }
        
        BESCore besCore = new BESCore();
        besCore.getHost().setAutoDeploy(false);

        ContextConfig contextConfig = new ContextConfig();
        Context ierpContext = besCore.addWebapp(besCore.getHost(),contextPath, webappPath, contextConfig);
        StandardJarScanner jarScanner = (StandardJarScanner)ierpContext.getJarScanner();
        jarScanner.setScanManifest(false);

        String webXmlPath = getProperty("JETTY_WEBXML_PATH", null);
        if (webXmlPath == null) {
            // If the resource is not on the classpath, getResource returns null and start fails on
            // getPath.
            webXmlPath = EmbedBesServer.class.getClassLoader().getResource(WebResourceUtils.getWebReousrceXmlPath()).getPath();
        }
        String jarSource;
        //当前路径是classpath路径
        if (webXmlPath.indexOf("target/classes") > 0) {
            jarSource = "file:" + webXmlPath;
        } else {
            jarSource = "jar:" + webXmlPath;
        }
        String tarXmlPath = "";
        if (isWindows()) {//windows模式
            tarXmlPath = EmbedBesServer.class.getResource("/").getPath() + "web.xml";
        } else {//非windows模式
            String besWebXmlPath = System.getProperty("bes.webxml.path", "/mservice/lib/");
            if (!besWebXmlPath.equals("")) {
                // For example, "/mservice/lib" becomes "/mservice/lib/web.xml".
                if (!besWebXmlPath.endsWith("/")) {
                    besWebXmlPath = besWebXmlPath + "/";
                }
                tarXmlPath = besWebXmlPath + "web.xml";
            }
        }
        URL url = URI.create(jarSource).toURL();
        File targetFile = new File(tarXmlPath);
        // createNewFile throws IOException when the parent directory is missing, and the copy then
        // overwrites the file's content.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        IOUtils.copy(url, targetFile);

        // contextConfig was passed to addWebapp, so this default web.xml applies to ierpContext.
        contextConfig.setDefaultWebXml(tarXmlPath);
        
        ierpContext.addApplicationListener("kd.bos.msgjet.websocket.tomcat.TomcatWsContextListener");
        String containerSciFilter = "org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer" +
        		"|org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer" + 
                "|org.apache.tomcat.websocket.server.WsSci" +
                "|com.apusic.aas.websocket.server.WsSci" +
                "|com.melnetix.web.websocket.server.WsSci" +
                "|com.bes.enterprise.web.jasper.servlet.JasperInitializer";
        // The same filter string is reused for monitorContext below.
        ierpContext.setContainerSciFilter(containerSciFilter);
        // The webapp delegates to this class's loader, so it can see the server's classpath
        // classes.
        ierpContext.setParentClassLoader(EmbedBesServer.class.getClassLoader());
        addEncodingFilter(ierpContext);
        monitorInstall(ierpContext);
        EyeInstaller.installIerp(ierpContext);
        
        // This root-path context is built without a ContextConfig, unlike ierpContext, and gets a
        // FixContextListener.
        DefaultContext monitorContext = new DefaultContext();
        StandardJarScanner contextJarScanner = (StandardJarScanner)monitorContext.getJarScanner();
        contextJarScanner.setScanManifest(false);
        monitorContext.setPath("");
        monitorContext.setContainerSciFilter(containerSciFilter);
        monitorContext.addLifecycleListener(new BESCore.FixContextListener());
        besCore.getHost().addChild(monitorContext);
        monitorInstall(monitorContext);

        // Defaults to 200,000,000 bytes unless the system property holds an integer.
        int max = Integer.getInteger("server.tomcat.max-http-form-post-size", 200 * 1000 * 1000);
        BESConnector connector = new BESConnector("HTTP/1.1");
        connector.setPort(port);
        connector.setMaxPostSize(max);
        besCore.getService().addConnector(connector);
        besCore.start();
        
        // The valves are searched by simple class name after start, and the loop stops at the
        // first match.
        Valve[] valveArray = besCore.getHost().getPipeline().getValves();
        for(int i =0 ;i < valveArray.length;i++){
            Valve tempValve = valveArray[i];
            String simpleName = tempValve.getClass().getSimpleName();
            if(simpleName.equals("ErrorReportValve")){
                ErrorReportValve errorReportValve =(ErrorReportValve)tempValve;
                errorReportValve.setShowServerInfo(false);
                break;
            }
        }
        // Blocks the calling thread until the server is told to stop.
        besCore.getServer().await();
	}
	
	/** 
	* 判断是否是Windows系统 
	*/  
	private boolean isWindows() {  
		String osName = System.getProperty("os.name");  
		// A missing or empty os.name counts as not Windows. "Windows 10" lowercases to text
		// containing "win", which gives true.
		if(StringUtils.isNotEmpty(osName)) {  
			return osName.toLowerCase().contains("win");  
		}  
		return false;
	} 
	
	/**
	 * A system property wins over an environment variable of the same key, and defaultValue is
	 * returned only when both are absent.
	 */
	private static String getProperty(String key, String defaultValue) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        value = System.getenv(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }
	
	private static void initWebappDefaults(BESCore besCore, Context context) {
        // Maps the default servlet to "/", loads it first at startup and sets a 30-minute session
        // timeout.
        Wrapper servlet = BESCore.addServlet(context, "default", "com.bes.enterprise.webtier.servlets.DefaultServlet");
        servlet.setLoadOnStartup(1);
        servlet.setOverridable(true);
        context.addServletMappingDecoded("/", "default");
        context.setSessionTimeout(30);
    }
	
	private void monitorInstall(Context context){
		try {
			MonitorInstaller.install(context);
			EyeInstaller.install(context);
        } catch (IOException e) {
            throw new Error("EmbedTomcatServer monitorInstall IOException:" + e.getMessage(), e);
        }
	}
	
	
	private void addEncodingFilter(Context context) {
        FilterDef filterDef = new FilterDef();
        filterDef.setFilterName("encodingFilter");
        // Both the filter instance and its class name are set. The "*" pattern maps the filter
        // across the context.
        filterDef.setFilter(new EncodingFilter());
        filterDef.setFilterClass(EncodingFilter.class.getName());
        context.addFilterDef(filterDef);

        FilterMap filterMap = new FilterMap();
        filterMap.setFilterName("encodingFilter");
        filterMap.addURLPattern("*");
        context.addFilterMap(filterMap);
    }

}
