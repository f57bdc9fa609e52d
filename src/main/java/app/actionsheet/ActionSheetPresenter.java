/*
 * Holds the settings for an action sheet and shows it from an activity. A caller fills an
 * ActionSheetBuilder, calls build(context) to get a presenter, then calls show(). The presenter
 * makes one ActionSheetView when it is built, and show() hands it the builder before showing it
 * through the activity's support fragment manager. The click listeners in this package read
 * builder.selectListener from that same sheet at click time, so the builder must be set on the
 * sheet before any click arrives.
 */
package app.actionsheet;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.garmetro.ybactionsheet.ActionSheetView;

/**
 * <p>在AppCompatActivity中使用此Presenter展示ActionSheet控件</p>
 */

public class ActionSheetPresenter
{
    /**
     * Passed to the sheet by reference on every show(), so edits made to it before a later show()
     * are what the sheet sees.
     */
    public ActionSheetBuilder builder;
    /**
     * Cast to AppCompatActivity in show(). build() checks this, but calling the constructor
     * directly skips that check, and a wrong context then fails with ClassCastException in show().
     */
    public Context context;
    /**
     * Made once in the constructor, so repeated show() calls reuse the same ActionSheetView.
     */
    public ActionSheetView sheet;

    public ActionSheetPresenter(Context context, ActionSheetBuilder builder, ItemSelectListener callback)
    {
        this.builder = builder;
        this.context = context;
        this.sheet = new ActionSheetView();
    }

    /**
     * 展示ActionSheet
     */
    public ActionSheetPresenter show()
    {
        if(this.sheet != null)
        {
            // Must come before show(), because the click listeners read
            // sheetView.builder.selectListener.
            this.sheet.builder = builder;
            // The tag is "ActionSheetView", since the sheet is always made with new
            // ActionSheetView().
            this.sheet.show(((AppCompatActivity)context).getSupportFragmentManager(),
                this.sheet.getClass().getSimpleName());
        }
        // Returning this allows chaining such as builder.build(activity).show().
        return this;
    }

    /**
     * <p>ActionSheet数据构造者</p>
     */
    public static class ActionSheetBuilder
    {
        public SheetItem headerItem;
        public SheetItem[] items;
        public SheetItem cancelItem;
        public SheetItem confirmItem; // 绘制为红色
        public String maskColor;
        /**
         * MaskColorUpdater multiplies this by the animated value, so at a value of 0.5 the mask
         * alpha is 0.5 × 0.8 = 0.4.
         */
        public float maskAlpha;
        /**
         * Starts at -1, below the 0-based positions that ItemClickListener passes on.
         */
        public int selectedIndex;
        /**
         * Read and null-checked at click time, so a null listener makes item and button clicks do
         * nothing.
         */
        public ItemSelectListener selectListener;

        public ActionSheetBuilder()
        {
            // The header gets the gray style (size 13) and the cancel item the dark style (size
            // 17).
            headerItem = new SheetItem().setGrayStyle();
            items = null;
            cancelItem = new SheetItem().setDarkStyle();
            maskColor = "#000000";
            maskAlpha = 0.8f;
            // Styled inline instead of by a style method; only the colour and the size 17 differ
            // from the SheetItem defaults.
            confirmItem = new SheetItem();
            confirmItem.textColor = "#e4484a";
            confirmItem.gravity = Gravity.CENTER;
            confirmItem.textSize = 17;
            selectedIndex = -1;
        }

        /**
         * 构造ActionSheetPresenter
         *
         * @param context AppCompatActivity的上下文
         */
        public ActionSheetPresenter build(Context context)
        {
            // instanceof is false for null, so a null context also throws here.
            if(!(context instanceof AppCompatActivity))
            {
                throw new RuntimeException("需要AppCompatActivity 的 context");
            }

            // No callback is passed; selections reach the caller through selectListener on this
            // builder.
            return new ActionSheetPresenter(context, this, null);
        }
    }

    /**
     * ActionSheet选项项持有者
     */
    public static class SheetItem
    {
        public int textSize;
        public String textColor;
        public int gravity;
        public int tag;
        public String text;

        /**
         * Defaults are size 16, colour #4a4a4a, centred, empty text and tag -1.
         */
        public SheetItem()
        {
            this.textSize = 16;
            this.textColor = "#4a4a4a";
            this.gravity = Gravity.CENTER;
            this.text = "";
            this.tag = -1;
        }

        /**
         * Returns this, so it can be chained right after new SheetItem().
         */
        public SheetItem setGrayStyle()
        {
            this.textColor = "#888888";
            this.gravity = Gravity.CENTER;
            this.textSize = 13;

            return this;
        }

        public SheetItem setDarkStyle()
        {
            this.textColor = "#333333";
            this.gravity = Gravity.CENTER;
            this.textSize = 17;
            return this;
        }

        /**
         * Sets exactly the same values as setDarkStyle().
         */
        public SheetItem setDarkStyleFallback()
        {
            this.textColor = "#333333";
            this.gravity = Gravity.CENTER;
            this.textSize = 17;
            return this;
        }
    }

    /**
     * 选项项点击事件
     */
    public interface ItemSelectListener
    {
        /**
         * index is the adapter position that ItemClickListener receives.
         */
        void onItemSelected(int index, ActionSheetView sheet);

        /**
         * Called by ButtonClickListener.
         */
        void onButtonClicked(ActionSheetView sheet);
    }
}
