/*
 * Runs an embedded ZooKeeper server as the LightService named "zookeeper", with order 1000. Port,
 * data directory, tick time and client connection limit come from system properties or
 * environment, with defaults 2181, zookeeper/data, 5000 and 10. They are passed to the server as
 * positional string arguments in that order.
 */
package kd.bos.service.lightweight;

import kd.bos.util.SystemProperties;

import org.apache.zookeeper.server.LightweightZookeeperServer;

public class ZookeeperService implements LightService {
    @Override
    public void start() {
        String port = SystemProperties.getWithEnv("zookeeper.server.port", "2181");
        // The admin server is forced off unless the system property already reads true, in any
        // letter case.
        if (!Boolean.getBoolean("zookeeper.admin.enableServer")) {
            System.setProperty("zookeeper.admin.enableServer", "false");
        }
        String dataDir = SystemProperties.getWithEnv("zookeeper.data.dir", "zookeeper/data");
        String tickTime = SystemProperties.getWithEnv("zookeeper.server.tickTime", "5000");
        String maxClientCnxns = SystemProperties.getWithEnv("zookeeper.server.maxClientCnxns", "10");

        try {
            LightweightZookeeperServer zookeeperServer = new LightweightZookeeperServer();
            zookeeperServer.start(new String[]{
                    port, dataDir, tickTime, maxClientCnxns
            });
        } catch (Exception e) {
            // Any startup failure surfaces as an unchecked RuntimeException carrying the original
            // cause.
            throw new RuntimeException("zookeeper server error", e);
        }
    }

    @Override
    public String getName() {
        return "zookeeper";
    }

    @Override
    public int getOrder() {
        return 1000;
    }
}
