/*
 * initView inflates widget_exam_bottom_view, caches its child views, sizes the answer-sheet grid
 * from the screen height and wires the controls. Grid taps post IndexHolder and
 * AnswerSheetFoldEvent, a pressed collect toggle posts FlagHolder, cancel and submit post
 * ExamCancelEvent and ExamSubmitEvent, and clearing the record goes through a confirmation dialog.
 * The host assigns the public adapter field and calls updateCounts, setExamChapterInfoList,
 * updateExamCount, setCollectStatus and setSelection to keep the panel in step. Progress and grid
 * highlighting only change once adapter is set. chapterInfoList is one list kept for the view's
 * lifetime and refilled in place.
 */
package com.app.ktk.exam.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.AlertBuilder;
import app.ktk.core.event.ExamCancelEvent;
import app.ktk.core.event.ExamSubmitEvent;
import app.exam.model.AnswerSheetFoldEvent;
import app.exam.model.FlagHolder;
import app.exam.model.IndexHolder;
import app.exam.sheet.GridAdapter;
import app.exam.sheet.SectionAdapter;
import app.util.AppUtils;
import app.exam.widgetlistener.ExamAlertConfirmListener;
import app.exam.widgetlistener.PopupDismissTask;

import com.app.ktk.R;
import com.app.ktk.exam.bean.ExamChapterInfo;
import com.app.ktk.exam.bean.ExamType;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.widget.stickygridheaders.StickyGridHeadersGridView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部自定义view
 * Bottom panel of the exam screen: counts, progress, answer-sheet grid, favourite toggle,
 * clear record, cancel and submit.
 */
public class ExamBottomView extends FrameLayout {

    /**
     * Kept from initView for inflating the collect popup and for the dp and screen-size helpers.
     */
    public Context context;

    public ExamBottomView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ExamBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExamBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ExamBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Assigned from outside this class. When null, updateCounts leaves the progress bar alone and
     * updateExamCount does nothing; otherwise its getCount() is the denominator for the progress
     * percentages.
     */
    public BaseAdapter adapter;

    public FrameLayout header;
    public RelativeLayout headerSituation;
    public StickyGridHeadersGridView gridView;
    public List<ExamChapterInfo> chapterInfoList = new ArrayList<>();

    public TextView tvExamRight;
    public TextView tvExamWrong;
    public TextView tvRightCountPanel;
    public TextView tvWrongCountPanel;
    public ProgressBar progressBar;

    public ImageView ivSubmit;
    public ImageView ivCancel;

    public TextView tvExamCount;
    public CheckBox ckCollect;
    public ImageView ivClearRecord;

    /**
     * Holds the last collect popup; a new one is built only when none is showing.
     */
    public PopupWindow popupWindow;

    public final void initView(Context context) {
        FrameLayout.inflate(context, R.layout.widget_exam_bottom_view, this);
        this.context = context;
        header = findViewById(R.id.rl_bottom_header);
        headerSituation = findViewById(R.id.rl_bottom_header_situation);


        gridView = findViewById(R.id.grid_view);

        tvExamRight = findViewById(R.id.tv_exam_right);
        tvExamWrong = findViewById(R.id.tv_exam_wrong);
        tvRightCountPanel = findViewById(R.id.tv_right_count_panel);
        tvWrongCountPanel = findViewById(R.id.tv_wrong_count_panel);


        tvExamCount = findViewById(R.id.tv_exam_count);
        ckCollect = findViewById(R.id.ck_collect);
        ivClearRecord = findViewById(R.id.iv_clear_record);
        progressBar = findViewById(R.id.progress_bar);
        ivCancel = findViewById(R.id.iv_cancel);
        ivSubmit = findViewById(R.id.exam_submit);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a number in the answer sheet asks for that question and folds the
                // sheet; the position is the question's index, header rows not counted.
                EventBus.getDefault().post(new IndexHolder(position));
                EventBus.getDefault().post(new AnswerSheetFoldEvent());
            }
        });
        ckCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user press posts FlagHolder, so setChecked from setCollectStatus changes
                // the box without posting an event.
                if (buttonView.isPressed()) {
                    EventBus.getDefault().post(new FlagHolder(isChecked));
                }
            }
        });
        ckCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For ExamType.SCJ a tap still toggles the box and posts FlagHolder, but shows no
                // popup and does not disable the box.
                if (ExamActivity.examConfig.c_exam_type == ExamType.SCJ) {
                    return;
                }

                String toastText;
                // A CompoundButton toggles before its click listener runs, so isChecked here is
                // already the new state.
                if (ckCollect.isChecked())
                    toastText = "收藏成功";
                else
                    toastText = "已取消";

                // The box is disabled before the popup is considered, so further taps do not
                // toggle it; this happens even when a popup is already showing.
                ckCollect.setEnabled(false);

                if (popupWindow == null || !popupWindow.isShowing()) {
                    View layout = View.inflate(context, R.layout.popup_window_collected, null);
                    TextView tvContent = layout.findViewById(R.id.tv_popup_content);
                    tvContent.setText(toastText);
                    popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    //指定宽高
                    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int xOff;
                    if (ExamActivity.examConfig.c_exam_type == ExamType.MNKS) {
                        // For ExamType.MNKS the popup shifts left so its point at 63/91 of its
                        // width sits over the box's centre: a 182 px popup and a 40 px box give
                        // 126 - 20 = 106, applied as -106.
                        xOff = 63 * layout.getMeasuredWidth() / 91;      //调整位置，icon在水平方向的位置为63 / 91
                        xOff -= ckCollect.getMeasuredWidth() / 2;   //icon自身默认宽度的一半
                    } else {
                        xOff = 0;
                    }
                    // The negative offset lifts the popup by the box height plus its own height so
                    // it sits above the box, and the extra 10 dp then moves it back down.
                    int yOff = -(ckCollect.getHeight() + layout.getMeasuredHeight());
                    popupWindow.showAsDropDown(ckCollect, -xOff, yOff + AppUtils.dipToPx(context, 10));
                    // PopupDismissTask is handed this view and runs 1500 ms after the popup is
                    // shown.
                    ckCollect.postDelayed(new PopupDismissTask(ExamBottomView.this), 1500);
                }
            }
        });
        ivClearRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertBuilder.Config builder = new AlertBuilder.Config();
                builder.clickListener = new ExamAlertConfirmListener(ExamBottomView.this);
                // The dialog offers 取消 and 清空; ExamAlertConfirmListener, given this view, receives
                // its button clicks.
                builder.setTexts(context, "温馨提示", "您确定要清空当前做题记录并重新开始吗？", "取消", "清空").show();
            }
        });
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ExamCancelEvent());
            }
        });
        ivSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ExamSubmitEvent());
            }
        });


        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // The grid gets 72% of the screen height minus 120 dp: on a 2000 px screen at density 3
        // that is 1440 - 360 = 1080 px.
        layoutParams.height = (int) (0.72 * AppUtils.getScreenHeight(context) - AppUtils.dipToPx(context, 28 + 20 + 72));
        gridView.setLayoutParams(layoutParams);
    }


    /**
     * @param rightCount 正确个数
     * @param wrongCount 错误个数
     */
    public void updateCounts(int rightCount, int wrongCount) {
        // The same counts go to both the header and the panel text views.
        tvExamRight.setText(rightCount + "");
        tvExamWrong.setText(wrongCount + "");
        tvRightCountPanel.setText(rightCount + "");
        tvWrongCountPanel.setText(wrongCount + "");

        try {
            if (adapter != null) {
                int ratioRight = 0;
                int ratioWrong = 0;
                // With zero items both ratios stay 0, which avoids dividing by zero.
                if (adapter.getCount() != 0) {
                    ratioRight = rightCount * 100 / adapter.getCount();
                    ratioWrong = wrongCount * 100 / adapter.getCount();
                }
                //有作答时进度至少为 1
                if (ratioRight < 1 && rightCount > 0) {
                    ratioRight = 1;
                }
                if (ratioWrong < 1 && wrongCount > 0) {
                    ratioWrong = 1;
                }

                progressBar.setProgress(ratioRight);
                // Secondary progress is right plus wrong, so the wrong share is the band beyond
                // the right share, capped at 100: 30% right and 10% wrong give 30 and 40.
                progressBar.setSecondaryProgress(Math.min(ratioRight + ratioWrong, 100));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Otherwise the existing list is cleared and refilled, so the
     * reference returned by getExamChapterInfoList stays current.
     */
    public void setExamChapterInfoList(List<ExamChapterInfo> chapterInfoList) {
        if (null != chapterInfoList) {
            this.chapterInfoList.clear();
            this.chapterInfoList.addAll(chapterInfoList);
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public List<ExamChapterInfo> getExamChapterInfoList() {
        return chapterInfoList;
    }

    /**
     * current is 1-based and count is the total. Without a text view or adapter nothing changes,
     * not even the text.
     */
    public void updateExamCount(final int current, final int count) {
        if (tvExamCount == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        // The text is set through the view's message queue, so it appears on a later pass of the
        // UI thread: 5 and 100 show 5/100.
        tvExamCount.post(new Runnable() {
            @Override
            public void run() {
                tvExamCount.setText(current + "/" + count);
            }
        });
        if (adapter instanceof GridAdapter) {
            GridAdapter adapter = (GridAdapter) this.adapter;
            // The adapter's selectedPosition is 0-based, so question 5 highlights grid position 4.
            adapter.selectedPosition = current - 1;
            adapter.notifyDataSetChanged();
        } else if (adapter instanceof SectionAdapter) {
            SectionAdapter adapter = (SectionAdapter) this.adapter;
            adapter.selectedPosition = current - 1;
            adapter.notifyDataSetChanged();
        }
    }

    public void setCollectStatus(boolean collectStatus) {
        if (ckCollect != null)
            ckCollect.setChecked(collectStatus);
    }

    public void setSelection(final int position) {
        try {
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // Positions below 6 are selected as given. From 6 up, SectionAdapter adds 6
                    // per header after the first plus 6 more per whole five header ids: position
                    // 30 with header id 2 gives 36, and with header id 5 gives 30 + 24 + 6 = 60.
                    // Other adapters, or a null entry, select position - 6.
                    if (position >= 6) {
                        ExamChapterInfo info = chapterInfoList.get(position);
                        if (info != null) {
                            if (adapter instanceof SectionAdapter) {
                                int p = position + 6 * (info.getHeaderId() - 1) + (6 * (info.getHeaderId() / 5));
                                gridView.setSelection(p);
                            } else {
                                gridView.setSelection(position - 6);
                            }
                        } else {
                            gridView.setSelection(position - 6);
                        }
                    } else {
                        gridView.setSelection(position);
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
