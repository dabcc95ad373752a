/*
 * Contract for an embedded service that can be started and reports a name and an order number.
 */
package kd.bos.service.lightweight;

public interface LightService {
    void start();
    String getName();
    int getOrder();
}
