/*
 * Builds a MelneTixProperties bean from JVM system properties and hands it to ConfigHandlerHolder
 * together with the servlet container. processConfig collects keys starting with "melnetixTag.",
 * reshapes each key through MapBeanUtil, binds the map to the bean and stores it in the
 * melneTixProperties field. configComponents reads that field, so processConfig must run first.
 * The container comes from the constructor or setMelnetix.
 */
package com.melnetix.starter.parse;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.config.ConfigHandlerHolder;
import com.melnetix.starter.parse.utils.MapBeanUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ConfigProcessor {

    private static final Log log = LogFactory.getLog(ConfigProcessor.class);

    private String fileName;
    private ServletContainer melnetix;
    private MelneTixProperties melneTixProperties;

    public ConfigProcessor() {
    }

    public ConfigProcessor(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void processConfig() throws IOException {
        MelneTixProperties melneTixProperties = processEnvConfig();
        printResult(melneTixProperties);
        this.melneTixProperties = melneTixProperties;
    }

    private MelneTixProperties processEnvConfig(){
        Map<String, Object> map = new HashMap<>();
        System.getProperties().forEach((k, value) -> {
            String key = (String) k;
            // Only prefixed keys are kept, with the prefix removed: "melnetixTag.a.b" is stored as
            // "a.b".
            if(key.startsWith("melnetixTag.")){
                map.put(key.substring("melnetixTag.".length()), value);
            }
        });
        return transFormFromHashMap(map);
    }



    private MelneTixProperties transFormFromHashMap(Map<String, Object> origin) {
        Map<String, Object> removeFirstPrefixMap = new HashMap<>();
        Map<String, Object> camelCaseMap = new HashMap<>();
        // Keys are rewritten in two passes, first removeFirstPrefix and then middleLineToCamel. If
        // two source keys end up as the same key, the later HashMap put overwrites the earlier
        // one, and the iteration order decides which value wins.
        origin.forEach((k, v) -> removeFirstPrefixMap.put(MapBeanUtil.removeFirstPrefix(k), v));
        removeFirstPrefixMap.forEach((k, v) -> camelCaseMap.put(MapBeanUtil.middleLineToCamel(k), v));
        try {
            return (MelneTixProperties)MapBeanUtil.mapToBean(camelCaseMap, MelneTixProperties.class);
        } catch (Exception e) {
            // Any binding failure is wrapped unchecked, so processConfig fails with a
            // RuntimeException instead of the declared IOException.
            throw new RuntimeException(e);
        }

    }


    private void printResult(MelneTixProperties melneTixProperties){
    }





    public void configComponents() throws Exception {
        ConfigHandlerHolder.configComponents(melneTixProperties, melnetix);
    }

    public void addShutdownListener() {
    }

    public void setMelnetix(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }

}
