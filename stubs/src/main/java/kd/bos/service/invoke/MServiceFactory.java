// Stand-in for the maker's microservice registry (a separate kd.bos product): no microservice is defined on this node.
package kd.bos.service.invoke;

public class MServiceFactory {

	public static Object getServiceDefineByPath(String path) {
		return null;
	}
}
