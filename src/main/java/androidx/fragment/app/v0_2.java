package androidx.fragment.app;

/**
 * Helpers for the project's constant sets numbered from 1: b gives a value's index from 0, c the
 * values 1..n in order.
 */
public final class v0_2 {
    public static int b(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static int[] c(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
