/*
 * Holds one SharedInstances, created when Holder is first used.
 */
package app.ads;

public final class SharedInstances {

    public static final class Holder {
        public static final SharedInstances instance = new SharedInstances();
    }
}
