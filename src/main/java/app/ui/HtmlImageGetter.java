/*
 * Turns the source of an HTML image into a sized drawable for Html text rendering. Sources with
 * one of three prefixes load from bundled assets, web addresses yield null, and anything else is
 * decoded as base64 image data. The bitmap is wrapped, given bounds from imageSize and optionally
 * half-faded. Any exception is logged and leaves the result null.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import app.util.AppUtils;

import java.io.InputStream;

public class HtmlImageGetter implements Html.ImageGetter {
    public int imageSize;
    public Context context;
    public boolean dimmed = false;

    public HtmlImageGetter(Context context, int imageSize, boolean dimmed) {
        super();
        this.context = context;
        this.imageSize = imageSize;
        this.dimmed = dimmed;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        try {
            if (!TextUtils.isEmpty(source)) {
                Bitmap bitmap = null;
                // Each of the three prefixes maps to one asset folder, e.g. "kmy/a.jpg" becomes
                // "images/exam/a.jpg"; replace acts on every occurrence, not only at the start.
                if (source.startsWith("kmy/") || source.startsWith("kms/") || source.startsWith("zgz/")) {
                    source = "images/" + source.replace("kmy/", "exam/")
                            .replace("kms/", "exam/")
                            .replace("zgz/", "exam/")
                    ;
                    // If the .jpg or .png asset is absent, the same name ending in .webp is tried;
                    // if that is absent too, open throws and the method returns null.
                    if (!AppUtils.hasAsset(context, source)) {
                        source = source.replace(".jpg", ".webp")
                                .replace(".png", ".webp")
                        ;
                    }
                    InputStream is = context.getAssets().open(source);
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (OutOfMemoryError error) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;//压缩为原来的1/2
                        // After an out-of-memory error the asset is opened again and decoded at
                        // half width and half height.
                        is.close();
                        is = context.getAssets().open(source);
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                    } finally {
                        is.close();
                    }
                } else if (source.startsWith("http")) {
                    return null;
                } else {
                    byte[] bitmapArray;
                    // The regex strips a leading data header through the word base64, so only the
                    // encoded part is decoded.
                    bitmapArray = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                }
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
                int w;
                int h;
                // With a positive imageSize the width is forced to it and the height is scaled to
                // keep the aspect ratio, e.g. 400×300 at imageSize 200 gives scale 0.5 and bounds
                // 200×150; otherwise the intrinsic size is used.
                if (imageSize > 0) {
                    w = imageSize;
                    float scale = (float) imageSize / drawable.getIntrinsicWidth();
                    h = (int) (drawable.getIntrinsicHeight() * scale);
                } else {
                    w = drawable.getIntrinsicWidth();
                    h = drawable.getIntrinsicHeight();
                }
                drawable.setBounds(0, 0, w, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dimmed && null != drawable) {
            // 127 out of 255 draws the image at about half opacity.
            drawable.setAlpha(127);
        }
        return drawable;
    }

}
