package com.app.ktk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: what a person would see of a window, as a PNG and its visible texts under target/start/. */
public final class Screens {

    private Screens() {
    }

    /** Visible texts of a view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden or gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank fields add no entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Saves the window of {@code root} as target/start/NAME.png and NAME.txt; returns its texts. */
    public static List<String> save(View root, String name) throws Exception {
        // Idling first lets pending layout and posted updates run before anything is drawn or
        // read.
        ShadowLooper.idleMainLooper();
        // The whole window is used, not just the view passed in, so texts from sibling views are
        // included.
        View decor = root.getRootView();
        File dir = new File("target/start");
        dir.mkdirs();
        // A window that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions. The PNG is skipped then, but the texts are still written.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            try (OutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        List<String> texts = texts(decor);
        Files.write(new File(dir, name + ".txt").toPath(), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
        return texts;
    }
}
