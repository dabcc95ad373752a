/*
 * Action that Starter runs once, right after the lifecycle manager has started.
 */
package kd.bos.service.starter;

@FunctionalInterface
public interface StarterCallback {

    public void call();
}
