package app.ui.menu.scroll.indicator.impl.navigator.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One title of a ScrollNavigator: a centred text whose colour and size follow its selected
 * state, with an optional red count badge at the top right of the text.
 */
public class TitleView extends TextView {

    public int normalColor;
    public int selectedColor;
    /** text sizes in pixels */
    public float normalSize;
    public float selectedSize;
    /** the number shown in the badge; 0 or less shows no badge */
    public int badgeCount;

    public Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // 10 dp on each side, which is 30 px at density 3.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Colours and sizes must be set before the first call. Their defaults of 0 mean
        // transparent text of size 0.
        setTextColor(selected ? selectedColor : normalColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedSize : normalSize);
    }

    /**
     * Left edge of the text inside this view, in this view's coordinates.
     */
    public int getContentLeft() {
        // Assumes single-line, centred text. Text wider than the view gives a negative left edge.
        return (getWidth() - (int) getPaint().measureText(getText().toString())) / 2;
    }

    public int getContentRight() {
        return getWidth() - getContentLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeCount <= 0) {
            return;
        }
        String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
        float density = getResources().getDisplayMetrics().density;
        badgePaint.setTextSize(10 * density);
        float radius = 8 * density;
        float width = Math.max(2 * radius, badgePaint.measureText(text) + 8 * density);
        // Centres the badge vertically on the top of the text line, but never above the view's top
        // edge.
        float top = Math.max(0, (getHeight() - getLineHeight()) / 2f - radius);
        // Starts at the text's right edge, pulled left where needed so the badge stays inside the
        // view.
        float left = Math.min(getContentRight(), getWidth() - width);
        badgePaint.setColor(Color.RED);
        canvas.drawRoundRect(left, top, left + width, top + 2 * radius, radius, radius, badgePaint);
        badgePaint.setColor(Color.WHITE);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = badgePaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the digits vertically on the badge's
        // middle.
        canvas.drawText(text, left + width / 2, top + radius - (metrics.ascent + metrics.descent) / 2, badgePaint);
    }
}
