package geometry;

/** Plane geometry on points given as float[]{x, y}. */
public final class VectorMath {
    /**
     * For example, (0,0) to (3,4) gives 5.
     */
    public static float distance(float[] a, float[] b) {
        float dx = a[0] - b[0];
        float dy = a[1] - b[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Direction of the line from a to b, in degrees; 0 when b lies straight right of a. */
    public static float angle(float[] a, float[] b) {
        // For example, b at larger y straight below a gives 90.
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
