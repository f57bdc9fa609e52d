package app.ui.menu.scroll.indicator.impl.navigator.adapter;

import android.content.Context;

import app.ui.menu.scroll.indicator.impl.navigator.indicators.LineIndicator;
import app.ui.menu.scroll.indicator.impl.navigator.title.TitleView;

/**
 * Supplies a ScrollNavigator with its titles and the line drawn under the selected one. The
 * navigator asks again for all of them each time it is told its data changed.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    /**
     * Asked for indices 0 to getCount() - 1 on every rebuild. It must return a view with no
     * parent: a view from an earlier build is still held by the old container, and adding it again
     * throws.
     */
    public abstract TitleView getTitleView(Context context, int index);

    /**
     * @return the line to draw under the titles, or null for none
     */
    public abstract LineIndicator getIndicator(Context context);
}
