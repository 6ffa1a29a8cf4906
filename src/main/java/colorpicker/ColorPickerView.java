package colorpicker;

/**
 * The colour picker view; its owner is told through a CloseListener when it closes.
 */
public final class ColorPickerView {

    /**
     * Declares no methods; it only types the owner to tell.
     */
    public interface CloseListener {
    }
}
