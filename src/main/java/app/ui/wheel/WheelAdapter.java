package app.ui.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

    /**
     * @return the text of the item, or null for an index out of range
     */
    String getItem(int index);

    int getItemCount();
}
