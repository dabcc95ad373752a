/*
 * Writes and reads string data on ZooKeeper nodes through the Curator client that ZKFactory
 * returns for a connection string. Both methods reject an empty address or node path with a
 * KDException before the client is used.
 */
package kd.bos.service.mcserverhandler;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.util.StringUtils;
import kd.bos.util.resource.Resources;
import kd.bos.zk.ZKFactory;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.CreateMode;

public  class ZKUtils {
    public  static void setZkData(String zkUrl, String key, String value) throws Exception {
        if(StringUtils.isEmpty(zkUrl) || StringUtils.isEmpty(key)){
            throw new KDException (new ErrorCode("error", Resources.getString("zkUrl和key不允许为空.", "ZKUtils_0", "bos-service-core")));
        }
        CuratorFramework zkClient =  ZKFactory.getZKClient(zkUrl);
        // A missing node is created persistent together with any missing parent containers, and an
        // existing node is overwritten, so each call acts as an upsert. Strings are encoded with
        // the platform default charset.
        if (zkClient.checkExists().forPath(key) == null) {
            zkClient.create().creatingParentContainersIfNeeded().withMode(CreateMode.PERSISTENT).forPath(key, value == null ? null : value.getBytes());
        } else {
            zkClient.setData().forPath(key, value == null ? null : value.getBytes());
        }
    }

    public static String getZkData(String zkUrl, String key) throws Exception{
        if(StringUtils.isEmpty(zkUrl) || StringUtils.isEmpty(key)){
            throw new KDException (new ErrorCode("error", Resources.getString("zkUrl和key不允许为空.", "ZKUtils_0", "bos-service-core")));
        }
        CuratorFramework zkClient =  ZKFactory.getZKClient(zkUrl);

        byte[] bytes = zkClient.getData().forPath(key);
        // Bytes are decoded with the platform default charset, the same charset setZkData uses to
        // encode.
        return new String(bytes);
    }
}
