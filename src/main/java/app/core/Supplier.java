package app.core;

/**
 * Implementations may do work on get(); the instance id supplier reads preferences.
 */
@SuppressWarnings("JavaDoc")
public interface Supplier<T> {
  /**
   * Supplies some object of predefined type.
   */
  T get();
}
