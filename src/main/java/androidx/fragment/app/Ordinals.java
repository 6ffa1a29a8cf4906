package androidx.fragment.app;

/**
 * Helpers for the project's constant sets numbered from 1: ordinal gives a value's index from 0,
 * values the values 1..n in order.
 */
public final class Ordinals {
    public static int ordinal(int value) {
        // Zero marks no value, so it throws as a null enum would; value 1 gives index 0.
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * values(3) gives {1, 2, 3}; a negative count throws NegativeArraySizeException.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
