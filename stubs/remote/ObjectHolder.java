// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the wrapper that passes an object to the remote detector.
package remote;

public class ObjectHolder<T> {
    public final T object;

    public ObjectHolder(T object) {
        this.object = object;
    }
}
