package app.ui.menu.scroll.indicator.navigator;

/**
 * What a MagicIndicator hosts: told when it is attached or detached, when a page is selected or
 * scrolled, and when its titles changed.
 */
public interface PagerNavigator {

    void onAttached();

    void onDetached();

    /**
     * position is the newly selected page. ScrollNavigator keeps it even while it has no titles.
     */
    void onPageSelected(int position);

    /**
     * @param positionOffset 0..1, how far the pager has moved from position towards position + 1
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void notifyDataSetChanged();
}
