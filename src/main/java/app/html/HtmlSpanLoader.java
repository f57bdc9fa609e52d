/*
 * Turns an HTML string into a Spanned when subscribed and passes it to the emitter's onNext, with
 * images loaded inline by an Html.ImageGetter. An img source is read from the app assets when it
 * starts with kmy/, kms/ or zgz/, from the network when it starts with http, and otherwise as
 * base64 bytes. Each loaded image is sized to maxWidth when that is positive and drawn at half
 * alpha when dimmed is set. HtmlTextObserver takes the emitted Spanned or, on error, shows a
 * stripped copy of the HTML.
 */
package app.html;

import app.net.ApiHost;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import java.io.InputStream;
import java.net.URL;

import app.util.AppUtils;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class HtmlSpanLoader implements ObservableOnSubscribe<Object> {
    public final String html;
    public final Context context;
    public final boolean dimmed;
    /**
     * Target width in pixels for every image; zero or below keeps each image's own size.
     */
    public final int maxWidth;

    public HtmlSpanLoader(String html, Context context, int maxWidth, boolean dimmed) {
        this.html = html;
        this.context = context;
        this.maxWidth = maxWidth;
        this.dimmed = dimmed;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        // Html.fromHtml calls the getter once per img tag while parsing, so all image loading,
        // network included, runs on the subscribing thread.
        Spanned span = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                if (!TextUtils.isEmpty(source)) {
                    try {
                        Bitmap bitmap = null;
                        if (source.startsWith("kmy/") || source.startsWith("kms/") || source.startsWith("zgz/")) {
                            // Bundled images live under images/exam/ in the assets, possibly as .webp
                            source = "images/" + source.replace("kmy/", "exam/")
                                    .replace("kms/", "exam/")
                                    .replace("zgz/", "exam/");
                            // When AppUtils.hasAsset reports the path absent, the .webp name is
                            // tried instead, e.g. images/exam/a.png becomes images/exam/a.webp.
                            if (!AppUtils.hasAsset(context, source))
                                source = source.replace(".jpg", ".webp")
                                        .replace(".png", ".webp");
                            InputStream stream = context.getAssets().open(source);
                            try {
                                bitmap = BitmapFactory.decodeStream(stream);
                            } catch (OutOfMemoryError e) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Sampling by 2 halves each side, so a 2000x1000 image decodes as
                                // 1000x500 with a quarter of the pixels.
                                options.inSampleSize = 2;
                                // the first decode used the stream up: the asset is read again
                                stream.close();
                                stream = context.getAssets().open(source);
                                bitmap = BitmapFactory.decodeStream(stream, null, options);
                            } finally {
                                stream.close();
                            }
                        } else if (source.startsWith("http")) {
                            InputStream stream = new URL(ApiHost.rewrite(source)).openStream();
                            try {
                                drawable = Drawable.createFromStream(stream, "");
                            } finally {
                                stream.close();
                            }
                        } else {
                            // Everything from data:image up to the last base64 is cut away, so
                            // data:image/png;base64, followed by the payload leaves just the comma
                            // and the payload.
                            byte[] bytes = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                        if (bitmap != null) {
                            drawable = new BitmapDrawable(context.getResources(), bitmap);
                        }
                        if (drawable == null) {
                            return null;
                        }
                        int width;
                        int height;
                        // The aspect ratio is kept: with maxWidth 600 and a 300x200 image, ratio
                        // is 2.0 and the bounds become 600x400; smaller images are scaled up too.
                        if (maxWidth > 0) {
                            width = maxWidth;
                            float ratio = width * 1.0f / drawable.getIntrinsicWidth();
                            height = (int) (ratio * drawable.getIntrinsicHeight());
                        } else {
                            width = drawable.getIntrinsicWidth();
                            height = drawable.getIntrinsicHeight();
                        }
                        drawable.setBounds(0, 0, width, height);
                    } catch (Exception e) {
                        // A load or decode failure goes to the emitter as an error, and the getter
                        // then returns whatever drawable it had built, often null.
                        emitter.onError(e);
                    }
                }
                if (dimmed && drawable != null) {
                    drawable.setAlpha(127);
                }
                return drawable;
            }
        }, null);
        emitter.onNext(span);
    }
}
