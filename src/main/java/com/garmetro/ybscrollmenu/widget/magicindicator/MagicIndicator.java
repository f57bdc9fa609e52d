/*
 * Hosts one navigator view filling the whole frame and forwards page selection to it; setNavigator
 * detaches the old navigator, clears the children, then adds and attaches the new one.
 */
package com.garmetro.ybscrollmenu.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.menu.scroll.indicator.navigator.PagerNavigator;

/**
 * ViewPager的指示器控件
 */

public class MagicIndicator extends FrameLayout {

    public PagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param position the current index from 0
     *           适用于未关联ViewPager时,指定选择某一项Item
     */
    public void selectPage(int position) {
        // Selection is dropped while no navigator is set.
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public PagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(PagerNavigator navigator) {
        // Setting the same navigator again is ignored, so it is not detached and re-attached.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetached();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is stored but neither added nor attached.
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, lp);
            this.navigator.onAttached();
        }
    }
}
