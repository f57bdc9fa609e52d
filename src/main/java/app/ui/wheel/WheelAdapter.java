package app.ui.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
}
