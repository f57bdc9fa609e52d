/*
 * Supplies a wheel with consecutive integers from start to end inclusive, e.g. 1 to 12 gives 12
 * items, with index 0 shown as "1", or "01" with format "%02d"; indexes outside that range give
 * null.
 */
package app.ui.wheel;

public class NumberWheelAdapter implements WheelAdapter {
    public int start;
    public int end;
    public String format;

    public NumberWheelAdapter(int start, int end) {
        this.start = start;
        this.end = end;
        format = null;
    }

    public NumberWheelAdapter(int start, int end, String format) {
        this.start = start;
        this.end = end;
        this.format = format;
    }

    public String getItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            int value = start + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    public int getItemCount() {

        return end - start + 1;
    }

}
