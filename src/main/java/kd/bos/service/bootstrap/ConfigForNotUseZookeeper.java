/*
 * Writes default system properties so that ID assignment, locking, HA and the whisper service use
 * redis and discovery uses nacos when ZooKeeper is switched off or the config center is not
 * ZooKeeper. Values are set only where no property or environment value exists. Every key passed
 * to setPropertyIfEmpty is also recorded in "bos.zookeeper.notuse.subkey".
 */
package kd.bos.service.bootstrap;

import kd.bos.config.client.util.ConfigUtils;
import kd.bos.util.SystemProperties;

public class ConfigForNotUseZookeeper {
    
    public static void setProperty() {
        
        if("true".equals(System.getProperty("bos.zookeeper.notuse"))) {
            setPropertyIfEmpty("configUrl.type", "nacos");
            setPropertyIfEmpty("mservice.discovery.type", "nacos");
            setPropertyIfEmpty("IDService.assigner.type", "redis");
            setPropertyIfEmpty("DLock.type", "redis");
            setPropertyIfEmpty("algox.ha.type", "redis");
            setPropertyIfEmpty("bos.zoowhisper.type", "redis");
        }
        
        if("true".equals(System.getProperty("kregistrycenter.enable"))) {
            System.setProperty("dubbo.registry.protocol", "kregistrycenter");
        }
        
        String configType = ConfigUtils.getConfigUrlType();
        // Any other config type, including null, turns on enableKConfigService.
        if( !( "zookeeper".equals(configType) || "nacos".equals(configType) ) ) {
            setPropertyIfEmpty("enableKConfigService", "true");
        }
        
        if(ConfigUtils.isKCommonConfigServiceEnable() && !"zookeeper".equals(configType)) {
            setPropertyIfEmpty("IDService.assigner.type", "redis");
            setPropertyIfEmpty("DLock.type", "redis");
            setPropertyIfEmpty("algox.ha.type", "redis");
            setPropertyIfEmpty("bos.zoowhisper.type", "redis");
        }
    }

    private static void setPropertyIfEmpty(String key, String value) {
        
        if(SystemProperties.getWithEnv(key) == null) {
            System.setProperty(key, value);
        }
        
        // The key is appended even when the value was not set. Repeated calls build a list such as
        // "DLock.type,algox.ha.type", and a key can appear twice when both redis blocks run.
        String k = "bos.zookeeper.notuse.subkey";
        String oldValue = System.getProperty(k);
        String nk;
        if(oldValue == null || oldValue.length() == 0) {
            nk = key;
        }else {
            nk = oldValue + "," +key;
        }
        System.setProperty(k, nk);
    }
}
