/*
 * Process entry point for the service. It loads java.sql.DriverManager, writes default system
 * properties, starts any selected lightweight services, runs the MC login and
 * ConfigurationService, and then starts one BootServer. The property steps run before anything
 * starts, and initProperties adjusts registry settings only when the server is not the Spring Boot
 * one. The BootServer is a Spring Boot class loaded by name or an extension chosen by the
 * "webserver.type" property.
 */
package kd.bos.service.bootstrap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import kd.bos.config.client.ConfigUrlType;
import kd.bos.config.client.util.ConfigUtils;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.extension.ExtensionFactory;
import kd.bos.framework.lifecycle.services.ConfigurationService;
import kd.bos.instance.Instance;
import kd.bos.mservice.config.MserviceAssemblyConfig;
import kd.bos.mservice.config.MserviceConfigUtil;
import kd.bos.nacos.NacosFactory;
import kd.bos.security.KDSecurityManager;
import kd.bos.service.lightweight.LightService;
import kd.bos.service.mcserverhandler.MCServerHandler;
import kd.bos.util.StringUtils;
import kd.bos.util.SystemProperties;

import org.apache.log4j.Logger;

public class Booter {
  private static final String KEY_SPRINGBOOTERSERVER_CLASS = "kd.bos.service.bootstrap.springboot.SpringbootServer";
  /**
   * Resolves BootServer implementations by extension name; used only outside the Spring Boot
   * branch of getBootServer.
   */
  private static ExtensionFactory<BootServer> BootServerFactory = ExtensionFactory.getExtensionFacotry(BootServer.class);
  
  static {
      // Runs once when the class is loaded, so the security manager is initialized before main
      // executes.
      KDSecurityManager.initialize(); 
  }
  
  public static void main(String[] args) 
  {
    String dbClassName = null;
    String dbDriverClassNamespace = "java.sql."; 
    try {
    	dbClassName = dbDriverClassNamespace + "DriverManager";
    	// Class.forName also initializes DriverManager. On failure the error is logged and
    	// printed, and the process exits with -1.
    	Class.forName(dbClassName);
    } catch (Exception e) {
    	getLogger().error("Class forName " + dbClassName + " error: " 
                             + e.getMessage() + ", Execute System.exit(-1), Starting to exit the service", e);
    	e.printStackTrace();
    	// Parks the thread for 1,000,000,000 nanoseconds, which is one second, before System.exit.
    	LockSupport.parkNanos(1000000000L);
    	System.exit(-1);
    }
     try
     {
        	
    	 // JVM defaults and then the defaults for running without ZooKeeper are written before any
    	 // service starts.
    	 JvmDefaultPropertyInit.init();
    	 ConfigForNotUseZookeeper.setProperty();

    	 startLightweightService();
      
    	 MCServerHandler.handleMCLogin();
      
    	 ConfigurationService service = new ConfigurationService();
    	 service.start();
      
    	 BootServer server = getBootServer();
    	 // A null args array is replaced with an empty one, so server.start never receives null.
    	 if(args == null){
    		 args = new String[0];
    	 }
    	 server.start(args);
     } catch (Exception|Error e) {
    	 e.printStackTrace();
         throw new KDException(e, BosErrorCode.bOS, "Booter.start  error:" + e.getMessage());
     } 
     
  }
  
  private static void startLightweightService(){
      // Runs only for lightweight deployment; otherwise no LightService is started.
      if(Instance.isLightWeightDeploy()){
          Set<String> services = new HashSet<>(8);
          // Comma-separated names, "zookeeper" by default. For example "zookeeper,redis" gives the
          // set {zookeeper, redis}; duplicates collapse and names are not trimmed.
          String serviceNameConfig = SystemProperties.getWithEnv("lightweightdeploy.services", "zookeeper");//默认zookeeper
          String[] serviceNames = serviceNameConfig.split(",");
          for(String serviceName : serviceNames){
              services.add(serviceName);
          }
          List<LightService> lightServices = new ArrayList<>(services.size());
          ServiceLoader<LightService> loads = ServiceLoader.load(LightService.class);
          for(LightService lightService : loads){
              lightServices.add(lightService);
          }
          // Every provider found by ServiceLoader is sorted in ascending getOrder, and only those
          // whose name is in the set are started.
          Collections.sort(lightServices, Comparator.comparingInt(LightService::getOrder));
          for(LightService lightService : lightServices){
              try {
                  if(services.contains(lightService.getName())) {
                      lightService.start();
                  }
              }catch(Exception e){
                  // A failing service is logged and the loop goes on to the next one.
                  getLogger().error(lightService.getName()+" lightService start error", e);
              }
          }
      }
  }
  
  private static Logger logger;
  
  private static Logger getLogger() {
	  // The logger is created lazily on first use.
	  if(logger == null) {
		  logger = Logger.getLogger(Booter.class);
	  }
	  return logger;
  }
  
  private static BootServer getBootServer(){
      String bootType = MserviceAssemblyConfig.MSERVICE_BOOTER_TYPE;
      if("springboot".equals(bootType)){
          try {
              // Instantiated by reflection; any reflection failure becomes an Error, which main
              // wraps.
              return (BootServer)Class.forName(KEY_SPRINGBOOTERSERVER_CLASS).newInstance();
          }
          catch (InstantiationException|IllegalAccessException|ClassNotFoundException e) {
            throw new Error("Can't init springboot:" + e.getMessage(),e);
          }
      }else{
          initProperties();
          // The extension is chosen by "webserver.type", with "jetty" as the default.
          return BootServerFactory.getExtension(System.getProperty("webserver.type", "jetty"));
      }
  }
  
  private static void initProperties(){
      //feign协议改为dubbo协议
      String rpctype = MserviceAssemblyConfig.MSERVICE_RPC_TYPE;
      if("feign".equals(rpctype)){
          // Overwrites the shared static RPC type, so a "feign" setting is read as "dubbo" after
          // this call.
          MserviceAssemblyConfig.MSERVICE_RPC_TYPE = "dubbo";
      }
      
      String discoveryType = MserviceAssemblyConfig.MSERVICE_DISCOVERY_TYPE;
      if ("nacos".equals(discoveryType)) {
            System.setProperty("dubbo.registry.protocol", "nacos");
            // Prefers the registry URL configured for nacos; it is used only when non-empty.
            String nacosUrl = MserviceConfigUtil.getRegisterUrlByType(discoveryType);
            if (!StringUtils.isEmpty(nacosUrl)) {
                System.setProperty("dubbo.registry.address", nacosUrl);
            } else if (ConfigUrlType.nacos.name().equals(ConfigUtils.getConfigUrlType())) {
                //配置中心使用nacos
                Properties properties = NacosFactory.getNacosProperties(System.getProperty("configUrl"));
                System.setProperty("dubbo.registry.address", properties.getProperty("serverAddr"));
                // serverAddr is copied into both the dubbo and the nacos registry address.
                System.setProperty("nacos.registry.address", properties.getProperty("serverAddr"));
                Object nacosUser = properties.get("username");
                Object nacosPwd = properties.get("password");
                Object nacosNamespace = properties.get("namespace");
                // Credentials are set only when both username and password exist; namespace is set
                // separately.
                if (nacosUser != null && nacosPwd != null) {
                    System.setProperty("nacos.registry.username", String.valueOf(nacosUser));
                    System.setProperty("nacos.registry.password", String.valueOf(nacosPwd));
                }
                if (nacosNamespace != null) {
                    System.setProperty("nacos.registry.namespace", String.valueOf(nacosNamespace));
                }
            }
      } else {
          String address = System.getProperty("dubbo.registry.address");
          // An existing dubbo.registry.address is kept. Otherwise the address comes from the
          // registry URL for the discovery type, and then from configUrl.
          if(address == null){
              address = MserviceConfigUtil.getRegisterUrlByType(discoveryType);
              if(address == null){
                  address = System.getProperty("configUrl");
              }
              System.setProperty("dubbo.registry.address",address);
          }
      }
  }
}
