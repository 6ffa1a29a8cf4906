/*
 * Declares no fields or methods; SharedState holds an instance of it.
 */
package app.state;

public final class StateOptions {
}
