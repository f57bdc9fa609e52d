package app.ui.menu.scroll.indicator.impl.navigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.ui.menu.scroll.indicator.impl.navigator.model.PositionData;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line of fixed width along the bottom edge, centred under the selected title. While the
 * pager scrolls it moves between the two titles in proportion to the scroll offset.
 */
public class LineIndicator extends View {

    public int lineColor;
    /** in pixels */
    public float lineHeight;
    public float lineWidth;
    public List<PositionData> positionDataList = new ArrayList<>();

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF lineRect = new RectF();

    public LineIndicator(Context context) {
        super(context);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (positionDataList.isEmpty()) {
            return;
        }
        // Titles past either end are extrapolated, so a pager with more pages than titles still
        // moves the line instead of failing.
        PositionData current = AppUtils.itemAtOrExtrapolated(positionDataList, position);
        PositionData next = AppUtils.itemAtOrExtrapolated(positionDataList, position + 1);
        // Linear interpolation: centres 100 and 300 at offset 0.25 put the line's centre at 150.
        float centerX = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
        lineRect.left = centerX - lineWidth / 2;
        lineRect.right = centerX + lineWidth / 2;
        // Uses the current height, so a call before layout (height 0) puts the line above the
        // view. ScrollNavigator calls again after layout.
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        // A corner radius of half the line height gives fully rounded ends.
        canvas.drawRoundRect(lineRect, lineHeight / 2, lineHeight / 2, paint);
    }
}
