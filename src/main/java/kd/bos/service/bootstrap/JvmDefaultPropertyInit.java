/*
 * Applies JVM defaults: sets jdk.nio.maxCachedBufferSize only when no property or environment
 * value exists, then checks MALLOC_ARENA_MAX.
 */
package kd.bos.service.bootstrap;

import kd.bos.util.StringUtils;
import kd.bos.util.SystemProperties;

public class JvmDefaultPropertyInit {
    
    public static void init() {
        
        setIfAbsent("jdk.nio.maxCachedBufferSize", "10485760");
        
        setEnv();
    }

    private static void setIfAbsent(String key, String value) {
        
        if(null == SystemProperties.getWithEnv(key)) {
            System.setProperty(key, value);
        }
    }
    
    private static void setEnv() {
        // Any exception from reading the variable or from exec is swallowed, so startup continues.
        try {
            String val = System.getenv("MALLOC_ARENA_MAX");
            if(StringUtils.isEmpty(val)) {
                Runtime.getRuntime().exec("export MALLOC_ARENA_MAX=8");
            }
        }catch(Exception e) {
            
        }
    }
}
