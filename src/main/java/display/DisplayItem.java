package display;

import java.io.Serializable;

/**
 * An item the share screen is given along with the share intent.
 */
public abstract class DisplayItem implements Serializable {
}
