package app.components;

/**
 * What an InstanceFactory may ask for while it creates its instance.
 */
public interface Dependencies {
}
