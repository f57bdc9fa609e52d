/*
 * Builds a dialog from a CommonDialogBean when onCreate runs: the cover image, title, content and
 * two buttons are each hidden when their bean value is empty or zero. The containing rows are
 * removed when everything in them is empty. Long content is handed to ContentGravityRunnable after
 * layout, and back presses are ignored while disableBack is set.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ktk.R;
import com.app.ktk.bean.CommonDialogBean;

import app.util.AppUtils;

public class CommonDialog extends Dialog {
    public TextView leftButtonView, rightButtonView, titleView, contentView;
    public ImageView cover;
    public View contentLayout, bottomBar;
    /**
     * Read only in onCreate; the view fields above stay null until onCreate has run.
     */
    public CommonDialogBean data;
    /**
     * Set by callers; while true, pressing back leaves the dialog open.
     */
    public boolean disableBack;

    public CommonDialog(Context context, CommonDialogBean dialogBean) {
        super(context, R.style.CommonDialog);
        data = dialogBean;
    }

    @Override
    public void onBackPressed() {
        if (!disableBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        LinearLayout ll_bg = (LinearLayout) findViewById(R.id.ll_bg);

        contentLayout = findViewById(R.id.ll_title_content);
        bottomBar = findViewById(R.id.btn_bottom);
        rightButtonView = (TextView) findViewById(R.id.tv_right_button);
        leftButtonView = (TextView) findViewById(R.id.tv_left_button);
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        cover = (ImageView) findViewById(R.id.iv_cover);

        // 设置显示图标
        int coverId = data.getCoverId();
        // A cover id of 0 means no image.
        if (coverId != 0) {
            cover.setVisibility(View.VISIBLE);
            cover.setImageResource(coverId);
            // Clicking the cover runs the right button's listener.
            cover.setOnClickListener(data.getRightClickListener());
        } else {
            cover.setVisibility(View.GONE);
        }

        // 设置标题
        String title = data.getTitle();
        // AppUtils.isNullOrEmptyString decides when text counts as empty; the same check hides the title, content
        // and buttons.
        boolean emptyTitle = AppUtils.isNullOrEmptyString(title);
        if (!emptyTitle) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // 设置显示信息
        String content = data.getContent();
        boolean emptyContent = AppUtils.isNullOrEmptyString(content);
        if (!emptyContent) {
            contentView.setText(content);
            // The scrolling movement method lets long content scroll inside its TextView.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Posting defers the line-count check until the text is laid out; before layout,
            // getLineCount returns 0.
            contentView.post(new ContentGravityRunnable(this));
        } else {
            contentView.setVisibility(View.GONE);
        }

        // 隐藏提示内容
        if (emptyTitle && emptyContent) {
            contentLayout.setVisibility(View.GONE);
        }

        // 设置左边按钮
        String leftButtonText = data.getLeftButton();
        if (!AppUtils.isNullOrEmptyString(leftButtonText)) {
            leftButtonView.setVisibility(View.VISIBLE);
            leftButtonView.setText(leftButtonText);
            View.OnClickListener onClickListener = data.getLeftClickListener();
            if (onClickListener != null) {
                leftButtonView.setOnClickListener(onClickListener);
            }
            leftButtonView.setOnClickListener(data.getLeftClickListener());
        } else {
            leftButtonView.setVisibility(View.GONE);
        }

        // 设置右边按钮
        String rightButtonText = data.getRightButton();
        if (!AppUtils.isNullOrEmptyString(rightButtonText)) {
            rightButtonView.setVisibility(View.VISIBLE);
            rightButtonView.setText(rightButtonText);
            View.OnClickListener onClickListener = data.getRightClickListener();
            if (onClickListener != null) {
                rightButtonView.setOnClickListener(onClickListener);
            }
        } else {
            rightButtonView.setVisibility(View.GONE);
        }

        // 设置右边按钮文字颜色
        int rightButtonColor = data.getRightButtonTextColor();
        // A colour of 0 counts as unset and keeps the layout's colour.
        if (rightButtonColor != 0) {
            rightButtonView.setTextColor(rightButtonColor);
        }

        // 设置右边按钮文字大小
        int rightButtonSize = data.getRightButtonTextSize();
        // The size is in dp, and any non-zero size also makes the text bold.
        if (rightButtonSize != 0) {
            rightButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, rightButtonSize);
            rightButtonView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // With no button text at all, both the button bar and the separator line are removed.
        if ((AppUtils.isNullOrEmptyString(leftButtonText)) && (AppUtils.isNullOrEmptyString(rightButtonText))) {
            bottomBar.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }
}
