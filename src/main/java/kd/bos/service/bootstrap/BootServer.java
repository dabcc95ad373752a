/*
 * Single-method startup contract; Booter picks one implementation and starts it.
 */
package kd.bos.service.bootstrap;

@FunctionalInterface
public interface BootServer {

	/**
	 * 启动服务
	 */
	public void start(String[] args) throws Exception;
}
