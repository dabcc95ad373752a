/*
 * Names thread pool resources; WEB maps to the resource name web.
 */
package kd.bos.resource.balancer.allocator.threadpool;

public enum KDThreadPoolEnum {
	WEB("web");

	private final String resourceName;

	KDThreadPoolEnum(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceName() {
		return resourceName;
	}
}
