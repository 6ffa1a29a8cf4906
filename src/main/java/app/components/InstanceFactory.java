/*
 * Builds one object from the dependencies it is given; callers cast the Object result.
 */
package app.components;

public interface InstanceFactory {
    Object create(Dependencies request);
}
