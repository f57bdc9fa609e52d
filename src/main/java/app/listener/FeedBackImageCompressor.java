/*
 * Emits one list of image paths for upload, then completes: a path stays as is when its bitmap is
 * under 1100 pixels wide and its size from getFileSizeInUnit with unit 2 is under 512; otherwise a
 * compressed copy replaces it, e.g. a 1200-pixel-wide image is compressed however small its file
 * is.
 */
package app.listener;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class FeedBackImageCompressor implements ObservableOnSubscribe<List<String>> {
    public final List images;

    public FeedBackImageCompressor(List images) {
        this.images = images;
    }

    // Emits the image paths, replacing wide or large images with compressed copies
    @Override
    public void subscribe(ObservableEmitter<List<String>> e) {
        List<String> newPaths = new ArrayList<>();
        for (Object o : images) {
            String path = (String) o;
            try {
                Bitmap bitmap = AppUtils.decodeBitmapFile(path);
                double size = AppUtils.getFileSizeInUnit(path, 2);
                // A null bitmap or an IOException drops the path, so the list can be shorter than
                // the input, even empty.
                if (bitmap != null) {
                    if (bitmap.getWidth() < 1100 && size < 512.0) {
                        newPaths.add(path);
                    } else {
                        String compressed = AppUtils.compressImageToSize(path, 512, false);
                        newPaths.add(compressed);
                    }
                }
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
        e.onNext(newPaths);
        e.onComplete();
    }
}
