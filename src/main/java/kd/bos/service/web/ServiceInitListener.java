/*
 * Servlet listener that ties the framework lifecycle to the web application's lifetime. On startup
 * it registers a diagnostic shutdown hook, decides the isWebNode system property from
 * environment-backed settings, and only then starts the LifecycleManager, so started code can
 * already read the flag. On context destruction it stops the lifecycle.
 */
package kd.bos.service.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import kd.bos.framework.lifecycle.LifecycleManager;
import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.SystemProperties;

public class ServiceInitListener implements ServletContextListener {
	private static final Log log = LogFactory.getLog(ServiceInitListener.class);
	private static final String TRUE="true";
	private static final String FALSE="false";
	public static final String isWebNode = "isWebNode";
	private static final String GOV_GRACE_STOP_ENABLE = "gov.grace.stop.enable";

    public void contextDestroyed(ServletContextEvent event) {
       LifecycleManager.stop();
    }

    public void contextInitialized(ServletContextEvent event) {
        addShutdownHook();
    	String appName = SystemProperties.getWithEnv("appName");
        String configAppName = SystemProperties.getWithEnv("configAppName");
    	String webmserviceinone = SystemProperties.getWithEnv("webmserviceinone");//WebService与Mservice合并部署
		String isMserviceNode = SystemProperties.getWithEnv("isMserviceNode");//WebService与Mservice合并部署出现的mservice节点
		// The checks run in priority order and the first match wins: appName "web" or a combined
		// deployment gives true, an explicit mservice node or a configAppName containing
		// "mservice" gives false, and anything else defaults to true. For example, configAppName
		// "order-mservice" with no other flags gives false.
		if("web".equals(appName)){
			System.setProperty(isWebNode, TRUE);
		}else if(TRUE.equals(webmserviceinone)){
			System.setProperty(isWebNode, TRUE);
		}else if(TRUE.equals(isMserviceNode)){
			System.setProperty(isWebNode, FALSE);
		}else if (configAppName != null && configAppName.indexOf("mservice") >= 0) {
			System.setProperty(isWebNode, FALSE);
		}else{
			System.setProperty(isWebNode, TRUE);
		}
        LifecycleManager.start();
    }
    
    /**
     * The hook logs every live thread's name and stack trace, then the stop message, then sleeps
     * 30 seconds; because the JVM waits for shutdown hooks to finish, this delays exit by that
     * time.
     */
    private void addShutdownHook() {
        log.info("服务{}开始启动", Instance.getInstanceId());
        Runtime.getRuntime().addShutdownHook(new Thread((() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append("ThreadName: ").append(thread.getName()).append("\n");
                for (StackTraceElement element : thread.getStackTrace()) {
                    sb.append(" ").append(element).append("\n");
                }
                log.info(sb.toString());
            }
            log.info("服务{}已终止", Instance.getInstanceId());

            try {
                Thread.sleep(30 * 1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }), "BosShutdownHook"));
    }
}
