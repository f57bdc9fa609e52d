/*
 * Html.TagHandler that turns span tags into colour and size spans, and img tags into placeholder
 * spans whose asset URLs are collected in order. On each call it first copies the current
 * element's attributes from the XML reader, by reflection, into a shared map. A closing span then
 * reads the color and size attributes, plus color and font-size from its style attribute, and sets
 * spans over the text between the open and close offsets.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.XMLReader;

import app.util.AppUtils;
import app.util.common.CommonUtils;

public class CustomTagHandler implements Html.TagHandler {
    public Context context;
    /**
     * Only one start is held: with an outer span opening at 0 and an inner one at 5, the inner
     * close at 10 spans 5 to 10 and the outer close at 15 spans 5 to 15.
     */
    public int startOffset = 0;
    public int endOffset = 0;
    /**
     * Filled from every tag's attributes, not only spans, and cleared only when a span closes, so
     * attributes of other tags can carry into the next span.
     */
    public final HashMap<String, String> attributes;
    public ColorStateList colorStateList;
    /**
     * Image URLs in document order; each placeholder span is built with its index into this list.
     */
    public ArrayList<String> imageUrls;
    public int imageIndex = 0;

    public CustomTagHandler(Context context) {
        this.attributes = new HashMap<>();
        this.context = context;
        this.imageUrls = new ArrayList<>();
    }

    /**
     * Spans whose colour cannot be parsed take the given colours instead of the dark default.
     */
    public CustomTagHandler(Context context, ColorStateList colorStateList) {
        this(context);
        this.colorStateList = colorStateList;
    }

    /**
     * The TextAppearanceSpan gets no family, style or size, so it changes only the colour.
     */
    public final void applySpan(int start, int end, Editable output) {
        if (colorStateList != null) {
            output.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            output.setSpan(new ForegroundColorSpan(0xff2b2b2b), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Reads the reader's private theNewElement and theAtts fields; if any lookup fails, the
        // exception is swallowed and the map keeps its previous contents.
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object propertyElement = elementField.get(xmlReader);
            Field attsField = propertyElement.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object attributes = attsField.get(propertyElement);
            Field dataField = attributes.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(attributes);
            Field lengthField = attributes.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(attributes);
            // Each attribute takes five entries: index 1 is the name, index 4 the value
            for (int i = 0; i < len; i++) {
                this.attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception ignore) {

        }

        if (tag.equalsIgnoreCase("span")) {
            if (opening) {
                startOffset = output.length();
            } else {
                endOffset = output.length();
                String color = attributes.get("color");
                String size = attributes.get("size");
                String style = attributes.get("style");
                if (!TextUtils.isEmpty(style)) {
                    int endSpanOffset = endOffset;
                    int startSpanOffset = startOffset;
                    Log.e("CustomTagHandler", "style：" + style);
                    // Items are split on the colon and trimmed: color: #ff0000; font-size: 14px
                    // gives {color=#ff0000, font-size=14px}.
                    String[] items = style.split(";");
                    HashMap<String, String> attrMap = new HashMap<>();
                    if (items != null) {
                        for (int i = 0; i < items.length; i++) {
                            String item = items[i];
                            String[] itemArr = item.split(":");
                            // Items with no colon or a second colon, such as a URL value, are
                            // dropped.
                            if (itemArr != null && itemArr.length == 2) {
                                attrMap.put(itemArr[0].trim(), itemArr[1].trim());
                            }
                        }
                    }
                    Log.e("CustomTagHandler", CommonUtils.newBuilder("attrMap：").append(attrMap.toString()).toString());
                    String styleColor = attrMap.get("color");
                    String styleSize = attrMap.get("font-size");
                    if (!TextUtils.isEmpty(styleSize)) {
                        // Keeps only the text before "px": "14px" becomes "14"; a value that does not
                        // then parse as a number is skipped.
                        styleSize = styleSize.split("px")[0];
                    }
                    if (!TextUtils.isEmpty(styleColor)) {
                        if (styleColor.startsWith("@")) {
                            // A colour beginning with @ is looked up as an android system colour,
                            // and that colour's value is used.
                            int colorResId = Resources.getSystem().getIdentifier(styleColor.substring(1), "color", "android");
                            // An unknown name gives id 0 and no colour span at all, with no
                            // fallback, unlike an unparseable value below.
                            if (colorResId != 0) {
                                output.setSpan(new ForegroundColorSpan(Resources.getSystem().getColor(colorResId)), startSpanOffset, endSpanOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            try {
                                // Color.parseColor takes #RRGGBB, #AARRGGBB and named colours;
                                // anything else falls back to applySpan.
                                int colorInt = Color.parseColor(styleColor);
                                output.setSpan(new ForegroundColorSpan(colorInt), startSpanOffset, endSpanOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                applySpan(startSpanOffset, endSpanOffset, output);
                            }
                        }
                    }
                    // 16 is used only when there is no context; otherwise the size comes from
                    // AppUtils.spToPx on the parsed value.
                    int sizePx = 16;
                    if (!TextUtils.isEmpty(styleSize)) {
                        try {
                            if (context != null) {
                                sizePx = AppUtils.spToPx(context, Float.parseFloat(styleSize));
                            }
                            // AbsoluteSizeSpan is built without its dip flag, so it takes pixels,
                            // hence the sp-to-px conversion first.
                            output.setSpan(new AbsoluteSizeSpan(sizePx), startSpanOffset, endSpanOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The color and size attributes are applied after the style ones, so a span
                // carrying both gets two colour or two size spans over the same range.
                int sizePx = 16;
                if (!TextUtils.isEmpty(size)) {
                    // The attribute takes the same px stripping, so size 18px and a bare 18 both
                    // become 18 sp in pixels.
                    size = size.split("px")[0];
                }
                if (!TextUtils.isEmpty(color)) {
                    if (color.startsWith("@")) {
                        int colorResId = Resources.getSystem().getIdentifier(color.substring(1), "color", "android");
                        if (colorResId != 0) {
                            output.setSpan(new ForegroundColorSpan(Resources.getSystem().getColor(colorResId)), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        try {
                            int colorInt = Color.parseColor(color);
                            output.setSpan(new ForegroundColorSpan(colorInt), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            applySpan(startOffset, endOffset, output);
                        }
                    }
                }
                if (!TextUtils.isEmpty(size)) {
                    try {
                        if (context != null) {
                            sizePx = AppUtils.spToPx(context, Float.parseFloat(size));
                        }
                        output.setSpan(new AbsoluteSizeSpan(sizePx), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                attributes.clear();
            }
        }
        if ("img".equals(tag.toLowerCase(Locale.getDefault()))) {
            int imageEnd = output.length();
            // Expects an ImageSpan to cover the last character already; its source comes from the
            // first such span found there.
            int imageStart = imageEnd - 1;
            ImageSpan[] spans = output.getSpans(imageStart, imageEnd, ImageSpan.class);
            String img = spans[0].getSource();
            // The same path mapping as HtmlSpanLoader: the three prefixes become images/exam/, and
            // a missing asset is retried as .webp.
            if (img.startsWith("kmy/") || img.startsWith("kms/") || img.startsWith("zgz/")) {
                img = CommonUtils.newBuilder("images/").append(img.replace("kmy/", "exam/")
                        .replace("kms/", "exam/")
                        .replace("zgz/", "exam/")).toString();
                if (!AppUtils.hasAsset(context, img))
                    img = img.replace(".jpg", ".webp")
                            .replace(".png", ".webp");
            }
            String imageUrl = CommonUtils.concatPair("file://android_asset/", img);
            imageUrls.add(imageUrl);
            imageIndex = imageUrls.size() - 1;
            PlaceholderClickSpan placeholderSpan = new PlaceholderClickSpan(context, imageIndex);
            output.setSpan(placeholderSpan, imageStart, imageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public class PlaceholderClickSpan extends ClickableSpan {
        public PlaceholderClickSpan(Context context, int index) {

        }

        @Override
        public void onClick(View widget) {

        }
    }
}
