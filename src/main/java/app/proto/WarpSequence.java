/*
 * Holds an ordered list of finished strokes; the Builder collects them, and build returns a new
 * sequence with its own copy of the list.
 */
package app.proto;

import java.util.ArrayList;
import java.util.List;

/** The strokes of one warp, in the order they were drawn. */
public final class WarpSequence {
    public List<WarpStroke> strokes = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public WarpSequence instance = new WarpSequence();

        public void copyOnWrite() {
        }

        public Builder addStroke(WarpStroke.Builder stroke) {
            // The stroke is built at this call, so later changes to that stroke builder do not
            // reach this sequence.
            instance.strokes.add(stroke.build());
            return this;
        }

        public WarpSequence build() {
            WarpSequence copy = new WarpSequence();
            copy.strokes.addAll(instance.strokes);
            return copy;
        }
    }
}
