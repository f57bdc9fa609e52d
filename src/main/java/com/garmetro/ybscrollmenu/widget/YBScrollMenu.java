/*
 * Builds a horizontal title strip: the constructor reads styled attributes into public fields and
 * inflates a layout holding a MagicIndicator. onFinishInflate then installs a ScrollNavigator
 * whose adapter builds title views and a line indicator from those fields and the titles list. The
 * adapter reads the fields only when views are built, so each setter that changes what is shown
 * calls notifyDataSetChanged afterwards. A title index and a ViewPager page index differ by
 * pageOffset (title = page + pageOffset): it is added when the pager reports scrolls or selection,
 * and subtracted when a click or setCurrentItem moves the pager. The navigator exists only after
 * onFinishInflate, so setters that use it must be called after that.
 */
package com.garmetro.ybscrollmenu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.ktk.R;
import app.ui.menu.scroll.indicator.impl.navigator.ScrollNavigator;
import app.ui.menu.scroll.indicator.impl.navigator.adapter.NavigatorAdapter;
import app.ui.menu.scroll.indicator.impl.navigator.indicators.LineIndicator;
import app.ui.menu.scroll.indicator.impl.navigator.title.TitleView;

import com.garmetro.ybscrollmenu.widget.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YBScrollMenu extends FrameLayout {

    /**
     * Kept so onFinishInflate can build the navigator with the same context.
     */
    public Context context;
    public MagicIndicator magicIndicator;
    public boolean enabled = true;
    public int type;
    public int textColorNormal;
    public int textColorSelected;
    /**未选中的字体大小*/
    public int textSizeNormal;
    /**选中字体大小*/
    public float textSizeSelected;

    /**指示器线条的颜色*/
    public int lineColor;
    /**指示器线条的高度*/
    public float lineHeight;
    /**指示器线条的宽度*/
    public float lineWidth;
    /**指示器两线条的间距*/
    public float spacing;
    /**当前选中的页面Item的索引*/
    public int currentItem;
    /**设置ViewPager页面滚动是否平滑*/
    public boolean viewPagerSmooth;
    /**是否显示数字角标*/
    public boolean badgeEnabled;
    /**Item文字是否加粗*/
    public boolean boldText;
    /**标题导航器*/
    public ScrollNavigator navigator;
    /**setCurrentItem()时页面索引的偏移量*/
    public int pageOffset = 0;
    public OnTitleClickListener titleClickListener;
    /**数字角标与Item角标的对应关系*/
    public Map<Integer, Integer> badgeTexts;
    /**关联的ViewPager*/
    public ViewPager viewPager;
    /**
     * Owned by this view and read by the adapter on every rebuild; setTitle replaces its contents
     * rather than the list itself, so the adapter's reference stays valid.
     */
    public List<String> titles = new ArrayList<>();

    public YBScrollMenu(Context context) {
        this(context, null);
    }

    public YBScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YBScrollMenu);
        type = typedArray.getInteger(R.styleable.YBScrollMenu_type, 0);
        textColorNormal = typedArray.getColor(R.styleable.YBScrollMenu_text_color_normal, 0xFF4A4A4A);
        // Defaults to the normal colour, so without this attribute selected and unselected titles
        // share one colour; the selected size two lines below falls back the same way to the
        // normal size, whose own default is 16 pixels.
        textColorSelected = typedArray.getColor(R.styleable.YBScrollMenu_text_color_selected, textColorNormal);
        textSizeNormal = typedArray.getDimensionPixelSize(R.styleable.YBScrollMenu_text_size_normal, 16);
        textSizeSelected = typedArray.getDimensionPixelSize(R.styleable.YBScrollMenu_text_size_selected, textSizeNormal);
        lineColor = typedArray.getColor(R.styleable.YBScrollMenu_line_color, 0xFFFF5005);
        lineHeight = typedArray.getDimension(R.styleable.YBScrollMenu_line_height, 2f);
        lineWidth = typedArray.getDimension(R.styleable.YBScrollMenu_line_width, 10f);
        spacing = typedArray.getDimension(R.styleable.YBScrollMenu_spacing, 0f);
        viewPagerSmooth = typedArray.getBoolean(R.styleable.YBScrollMenu_view_pager_smooth, true);
        badgeEnabled = typedArray.getBoolean(R.styleable.YBScrollMenu_badge, false);
        boldText = typedArray.getBoolean(R.styleable.YBScrollMenu_text_bold_normal, false);
        // Attaches the layout under this view, which is what lets findViewById find the indicator
        // in onFinishInflate.
        inflate(context, R.layout.layout_yb_scrollmenu, this);// 注意,此方法可以传一个parent, 包括当前 View
        // A menu built in code is not inflated, so nothing else calls onFinishInflate for it.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        magicIndicator = findViewById(R.id.magic_indicator);
        navigator = new ScrollNavigator(context);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows the titles list, so an empty list gives an empty strip.
                return titles.size();
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                // Style values are copied when the view is built, so later changes to the colour,
                // size or bold fields show only after a refresh.
                TitleView titleView = new TitleView(context);
                titleView.setText(titles.get(index));
                titleView.normalColor = textColorNormal;
                titleView.selectedColor = textColorSelected;
                titleView.normalSize = textSizeNormal;
                titleView.selectedSize = textSizeSelected;
                titleView.setTypeface(boldText ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                // A badge is set only when badges are enabled, a map is set and it has an entry
                // for this index; an index missing from the map leaves the title without a count.
                if (badgeEnabled && badgeTexts != null && badgeTexts.get(index) != null) {
                    titleView.badgeCount = badgeTexts.get(index);
                }
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs before the selection moves, so inside the callback
                        // currentItem still holds the previous index.
                        if (titleClickListener != null) {
                            titleClickListener.onTitleClick(view, index);
                        }
                        // With a pager bound, the click moves the pager to the index minus
                        // pageOffset and the highlight follows through pageChangeListener; for
                        // example, with pageOffset 1, tapping title 3 selects page 2, which
                        // reports back as title 3. Without a pager, the menu selects the title
                        // itself.
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index - pageOffset, viewPagerSmooth);
                        } else {
                            setCurrentItem(index);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public LineIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.lineColor = lineColor;
                indicator.lineHeight = lineHeight;
                indicator.lineWidth = lineWidth;
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
    }

    /**
     * 设置标题
     */
    public void setTitle(List<String> titles) {
        // Copies the caller's list, so later changes to that list do not reach the menu until
        // setTitle is called again.
        this.titles.clear();
        this.titles.addAll(titles);
        navigator.notifyDataSetChanged();
    }

    /**
     * @param position the current index from 0
     *           适用于未关联ViewPager时,指定选择某一项Item
     */
    @Deprecated
    public void setItem(int position) {
        this.currentItem = position;
        // Unlike setCurrentItem, this selects and refreshes even when the index is unchanged, and
        // it ignores any bound pager and pageOffset.
        magicIndicator.selectPage(currentItem);
        navigator.notifyDataSetChanged();
    }

    public interface OnTitleClickListener {
        void onTitleClick(View view, int index);
    }

    /**
     * @param titleClickListener the OnTitleClickListener implement，
     *                           when the title is Clicked,return the view and index.
     */
    public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * @param titleClickListener the OnTitleClickListener implement，
     *                           when the title is Clicked,return the view and index.
     *                           classical mode :
     *                           {@link YBScrollMenu#setOnTitleClickListener}
     *                           建议使用带“setOnTitleClickListener”方法
     */
    @Deprecated
    public void setOnClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * @param pageOffset setCurrentItem()时从索引中减去的偏移量
     */
    public void setPageOffset(int pageOffset) {
        // Takes effect on the next scroll, selection or click; the current highlight is not
        // recomputed.
        this.pageOffset = pageOffset;
    }

    /**
     * @param badgeTexts 数字角标与Item的对应关系
     *键值对，Item与数字角标的映射
     */
    public void setBadgeText(Map<Integer, Integer> badgeTexts) {
        // The map is kept by reference, so changes made to it later show on the next refresh.
        this.badgeTexts = badgeTexts;
        navigator.notifyDataSetChanged();
    }

    /**
     * @param adjustMode 传给导航器的adjustMode，设置后刷新
     */
    public void setAdjustMode(boolean adjustMode) {
        navigator.setAdjustMode(adjustMode);
        navigator.notifyDataSetChanged();
    }

    /**
     * 关联ViewPager: the titles follow its scrolling and selection (title index = page index +
     * pageOffset). Binding again replaces the previous pager.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Unhooks the previous pager so that only the new one drives the titles; binding the
            // same pager again still leaves it with one listener.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // The pager must be non-null, since it is used here directly.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Brings the highlight in line with the pager's current page at once; for example, page 0
        // with pageOffset 2 selects title 2.
        currentItem = viewPager.getCurrentItem() + pageOffset;
        magicIndicator.selectPage(currentItem);
    }

    /**
     * Maps each pager event to a title index by adding pageOffset. Scroll progress is passed to
     * the navigator so the line moves during a drag, and a selection updates currentItem and the
     * highlight.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            navigator.onPageScrolled(position + pageOffset, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position + pageOffset;
            magicIndicator.selectPage(currentItem);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * @param currentItem the current index，类似于viewpage中的index
     */
    public void setCurrentItem(int currentItem) {
        if(viewPager!=null){
            // With a pager, the pager is moved instead and the highlight follows through
            // pageChangeListener, so currentItem is not written here.
            viewPager.setCurrentItem(currentItem - pageOffset);
        }else if (this.currentItem != currentItem) {
            this.currentItem = currentItem;
            magicIndicator.selectPage(currentItem);
            navigator.notifyDataSetChanged();
        }
    }
}
