package kd.bos.framework.lifecycle;

/**
 * 随节点启停的服务，由 LifecycleManager 经 ServiceLoader 发现
 */
public interface Service {

	void start();

	void stop();
}
