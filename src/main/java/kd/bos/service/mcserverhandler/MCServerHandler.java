/*
 * Prepares a process started with isMC set to true (case ignored); otherwise handleMCLogin does
 * nothing. It writes tenant, cluster, login and config-source settings as system properties, then
 * seeds ZooKeeper under the cluster's config paths through ZKUtils. The seeded data covers fixed
 * common, mservice and web entries plus the tenant code settings. The tenant code comes from
 * domain.tenantCode and falls back to clusterName. Finally it tries to read the tenant's
 * datasource node, and when that yields nothing it sets the matching system property to empty.
 */
package kd.bos.service.mcserverhandler;

import kd.bos.config.client.util.ConfigUtils;
import kd.bos.util.StringUtils;
import kd.bos.util.SystemProperties;
import kd.bos.util.resource.Resources;
import kd.bos.zk.ZKFactory;

public class MCServerHandler {

    public static void handleMCLogin() throws Exception {

        String isMCString = SystemProperties.getWithEnv("isMC");
        
        if("true".equalsIgnoreCase(isMCString)) {
            // This starting value is always replaced by the domain.tenantCode lookup a few lines
            // below.
            String tenant = "mc-test";
            String clusterName=  SystemProperties.getWithEnv("clusterName");

            // A missing or empty clusterName stops startup with a checked Exception carrying a
            // localized message.
            if(StringUtils.isEmpty(clusterName)) {
                throw new Exception(Resources.getString("没有配置clusterName,启动终止", "MCServerHandle_0", "bos-service-core"));
            }
            tenant = SystemProperties.getWithEnv("domain.tenantCode", clusterName);
            // zkUrl stays null when configUrl is unset or empty. The first setZkData call, which
            // sits outside any try, then throws and ends the method.
            String zkUrl = null;
            if (StringUtils.isNotEmpty(SystemProperties.getWithEnv("configUrl"))) {
                zkUrl = SystemProperties.getWithEnv("configUrl");
                System.setProperty("configUrl", zkUrl);
            }

            // Read only from the environment under an underscore name, then copied to the dotted
            // domain.contextUrl property.
            String domainUrl = System.getenv("domain_contextUrl");
            if (StringUtils.isNotEmpty(domainUrl)) {
                System.setProperty("domain.contextUrl", domainUrl);
            }
            System.setProperty("mc.is.mcserver", "true");

            System.setProperty("domain.tenantCode", tenant);
            System.setProperty("mc.tenant.code", tenant);

            System.setProperty("tenant.code.type", "config");
            setPropertyIfEmpty("clusterName", clusterName);
            System.setProperty("mc.type", "ZK");
            System.setProperty("login.type", "YUNZHIJIA");

            // 这里写所有的ZK数据
            String configPath = ConfigUtils.getCommonPropertyPath(clusterName);

            // Each setZkData call creates the node and its missing parents or overwrites it, so
            // running this again writes the same content.
            ZKUtils.setZkData(zkUrl, configPath + "/SystemPropertiesNotShow", "mcdburl_ksql,mcdbdriver_ksql,");

            ZKUtils.setZkData(zkUrl, configPath + "/log.config", "  <root level=\"INFO\"></root>");
            // tenant
            String allTenant =  String.format("[{\"tenantnumber\":\"%s\",\"tenantid\":\"15321599999999999\",\"tenantname\":\"MC_TENANT\"}]", tenant);

            ZKUtils.setZkData(zkUrl , configPath + "/mc.tenant.ids", allTenant);
            // mservice
            String propPath=ConfigUtils.getAppPropertyPath(clusterName,"mservice");
            ZKUtils.setZkData(zkUrl , propPath + "/datasource.properties",  "maxIdle=2\n" +
                        "datasource.type=dbcp\n" +
                "maxTotal=123");
            String servicePath = ConfigUtils.getAppServicePath(clusterName, "mservice");
            ZKUtils.setZkData(zkUrl ,servicePath + "/dispatch.service", "interface=kd.bos.service.DispatchService\n" +
                        "class=kd.bos.service.DispatchServiceImpl");
            ZKUtils.setZkData(zkUrl ,servicePath + "/DispatchService.consumer", "interface=kd.bos.service.DispatchService");

            // web
            String webPath = ConfigUtils.getAppServicePath(clusterName, "web");

            ZKUtils.setZkData(zkUrl ,webPath + "/DispatchService.consumer", "interface=kd.bos.service.DispatchService");
            propPath=ConfigUtils.getAppPropertyPath(clusterName,"web");

            ZKUtils.setZkData(zkUrl ,propPath + "/actionfiles.config", "/kd.eas.file.a.xml\n" +
                    "kd.eas.b.xml\n" +
                    "c.xml\n" +
                    "d.eas.file.xml");



            String dbKey = String.format("mc.tenant.%s.data" , tenant);

            // For tenant t, this key is the common prop path followed by mc.tenant.t.data, ending
            // in /config/common/prop/mc.tenant.t.data.
            String dbZKKey=getCommonPropPathByCluster(clusterName)
                        +dbKey;
            String dbContent = null;
            // Any Exception or Error from these two writes or the read is ignored, which leaves
            // dbContent null.
            try {
                String tenantConfigKey = getCommonPropPathByCluster(clusterName)+"tenant.code.type";

                ZKUtils.setZkData(zkUrl , tenantConfigKey, "config");
                String tenantKey=getCommonPropPathByCluster(clusterName)+"mc.tenant.code";

                ZKUtils.setZkData(zkUrl , tenantKey, tenant);

                 dbContent = ZKUtils.getZkData(zkUrl , dbZKKey);
            } catch (Exception | Error e) {
            }

            // 未读到租户数据源配置时置为空
            if (StringUtils.isEmpty(dbContent)) {
                // Only empty or unread content sets a system property, to ""; content that was
                // read successfully is not copied into a system property here.
                dbContent = "";
                System.setProperty(String.format("mc.tenant.%s.data" , tenant), dbContent);
            }
            }

    }


    /**
     * Joins the ZooKeeper root path for configUrl, the cluster name and /config/common/prop/,
     * adding no separator before the cluster name.
     */
    private static String getCommonPropPathByCluster(String clusterName) {
        return initRootPath() + clusterName + "/config/common/prop/";
    }

    private static String initRootPath() {
        String configUrl = SystemProperties.getWithEnv("configUrl");
        return ZKFactory.getZkRootPath(configUrl);
    }

    /**
     * Sets the key only when SystemProperties.getWithEnv returns null for it, so an existing empty
     * value is kept.
     */
    private static void setPropertyIfEmpty(String key, String value) {
        if (SystemProperties.getWithEnv(key) == null) {
            System.setProperty(key, value);
        }
    }
}
