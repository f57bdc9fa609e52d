/*
 * Runs once the container is attached to the decor view. It sets the container's gravity and the
 * layout's top margin from position, then fades the container in from the alpha 0 set by the
 * constructor.
 */
package app.toast;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * PositionTask
 * ----------------------------------
 * 确定提示框位置并以渐显动画显示
 */
public class PositionTask implements Runnable{

    public final CustomToast host;

    public PositionTask(CustomToast host) {
        this.host = host;
    }

    @Override
    public void run() {
        DisplayMetrics metrics = host.context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float offsetPx = CustomToast.dpToPx(host.context, 120);
        float textWidth = 0;
        if (host.iconType == CustomToast.IconType.MESSAGE) {
            textWidth = CustomToast.view.getMeasuredWidth();
        }
        // The cast works because RelativeLayout gives the child it adds
        // RelativeLayout.LayoutParams, which extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) CustomToast.view.getLayoutParams();
        if (host.position == CustomToast.Position.CENTER) {
            CustomToast.container.setGravity(Gravity.CENTER);
            // CENTER is the only case that applies offsetTop, as a downward shift from the
            // centered position.
            params.topMargin = host.offsetTop;
        } else if (host.position == CustomToast.Position.TOP) {
            CustomToast.container.setGravity(Gravity.CENTER_HORIZONTAL);
            params.topMargin = (int) CustomToast.dpToPx(host.context, 120);
        } else {
            CustomToast.container.setGravity(Gravity.CENTER_HORIZONTAL);
            // Puts the top edge 120dp above the screen bottom. For example, a height of 2000px at
            // density 3 gives a margin of 1639.
            params.topMargin = (int) (screenHeight - CustomToast.dpToPx(host.context, 120));
        }
        CustomToast.view.setLayoutParams(params);
        CustomToast.container.setVisibility(View.VISIBLE);
        // The fade-in lasts showDuration milliseconds.
        CustomToast.container.animate().alpha(1).setDuration(host.showDuration).start();
    }
}
