/*
 * Small static helpers for building strings, inflating layouts and logging. Most come in two
 * kinds. Some return a fresh StringBuilder seeded with their arguments, so the caller can keep
 * appending. Others append to or concatenate their arguments and return the finished String. None
 * of them keep state.
 */
package app.util.common;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CommonUtils {
    /**
     * Returns (value - inStart) * scale + outStart, a scale-then-offset; e.g. value 5, inStart 1,
     * scale 2, outStart 10 gives 18. No clamping, so inputs outside any expected range pass straight
     * through.
     */
    public static float mapRange(float value, float inStart, float scale, float outStart) {
        return ((value - inStart) * scale) + outStart;
    }

    public static View inflateView(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        // The inflater comes from the parent's context, but the layout is inflated into root,
        // which can be a different group or null.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutRes, root, attachToRoot);
    }

    /**
     * This appends to the caller's builder, so the builder keeps the new text after the call. The
     * returned String holds the builder's whole content, not just the two new parts.
     */
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Works like appendIntAndString: it changes the given builder and returns all of its text.
     */
    public static String appendStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Used to start keys such as the per-user cache key; the caller appends more text and then
     * calls toString.
     */
    public static StringBuilder newBuilder(String label) {
        StringBuilder builder = new StringBuilder();
        builder.append(label);
        return builder;
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    public static StringBuilder newBuilderTriple(String first, String second, String third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }

    public static String concatInt(String prefix, int value) {
        // String concatenation turns a null prefix into the text "null" rather than throwing, and
        // the same holds for each concat helper here.
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatPair(String first, String second) {
        return first + second;
    }

    public static void logWarning(String message, String value, String tag) {
        // The logged text is the message followed directly by the value, with no separator. The
        // tag is the last parameter, unlike in Log.w's own order.
        Log.w(tag, message + value);
    }

    public static String concatTriple(String first, String second, String third) {
        return first + second + third;
    }
}
