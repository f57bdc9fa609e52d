/*
 * Shows chapter-practice statistics for the subject selected in the user session, as a two-level
 * list of exam sorts. onCreate sets up the RecyclerView and SortAdapter only when the current code
 * and its selected subject are both non-empty, and finishes the activity otherwise. onResume then
 * rebuilds every row from ExamDatabase. A sort with expand equal to 1 takes its figures from child
 * sorts read by a joined query, any other sort is counted directly, and an extra 全部试题 row sums
 * them all. rotateArrow is a standalone helper that spins an arrow ImageView.
 */
package com.app.ktk.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ktk.database.ExamDatabase;
import app.listener.ZjlxAdapterListener;
import app.user.session.UserSession;
import app.util.AppUtils;
import app.ui.recycler.model.ExpandableGroup;
import app.ui.recycler.model.ExpandableItem;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.DBAppExamSort;
import com.app.ktk.bean.DBSortExerciseInfo;
import com.app.ktk.widget.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.app.ktk.widget.expandablerecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 章节练习
 */
public class ZjlxActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public RecyclerView recyclerView;
    /**
     * Stays null when onCreate finishes early, and onResume uses that to skip all database work.
     */
    public SortAdapter sortAdapter;
    /**
     * Shared row list: it is handed to the adapter in onCreate, then emptied, refilled and
     * assigned to the adapter's rootItems in onResume.
     */
    public List<ExpandableItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjlx);
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        // Every query in onResume needs both the current code and the subject selected under it.
        // If AppUtils.isNullOrEmptyString reports either as null or empty, the activity finishes
        // without creating the adapter.
        if (!AppUtils.isNullOrEmptyString(UserSession.getCurrentCode()) && !AppUtils.isNullOrEmptyString(UserSession.getSubjectSelect(UserSession.getCurrentCode()))) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            sortAdapter = new SortAdapter(mActivity, items);
            // Group expansion is delegated to ZjlxAdapterListener, which receives this activity.
            sortAdapter.itemExpander = new ZjlxAdapterListener(ZjlxActivity.this);
            recyclerView.setAdapter(sortAdapter);
        } else {
            finish();
        }


        // Also runs on the finishing path, since backButton was looked up before the session
        // check.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        // The figures are recomputed on every resume, so counts are reread from the database
        // whenever the screen returns.
        super.onResume();
        if (sortAdapter != null) {
            // Cleared first so that repeated resumes do not append duplicate rows.
            items.clear();
            List<DBAppExamSort> datas = ExamDatabase.getInstance().getExamSorts(UserSession.getCurrentCode(), UserSession.getSubjectSelect(UserSession.getCurrentCode()));
            // Synthetic summary row with SortID -1. Its totals can only be filled after the loop,
            // once every sort has been added up.
            DBAppExamSort allItem = new DBAppExamSort();
            allItem.setSortID(-1);
            allItem.setTitle("全部试题");

            // allItem is in datas, so the loop also visits it; with expand not 1 it counts
            // questions for SortID -1 and adds its own ExpandableItem to items before its totals are
            // set.
            datas.add(allItem);

            //with all items
            int totalCount = 0;
            // Running sums over every sort, used later for the summary row.
            int totalRight = 0;
            int totalWrong = 0;
            if (datas.size() > 0) {
                for (DBAppExamSort data : datas) {
                    // Null entries are skipped and produce no row.
                    if (data != null) {
                        // An expanded sort gets no figures of its own: they are the sums of its
                        // child sorts.
                        if (data.getExpand() == 1) {
                            int sub_totalCount = 0;
                            int sub_totalRight = 0;
                            int sub_totalWrong = 0;
                            //查询子分类及其题目数
                            List<DBAppExamSort> subSorts = new ArrayList<>();
                            // The inner join against per-SortID counts from app_exam_base keeps
                            // only child sorts whose ParentID is this sort's ID and that have at
                            // least one question. Each returned row carries its question count as
                            // totalCount.
                            Cursor cursor = ExamDatabase.getInstance().queryQuestion(UserSession.getCurrentCode(),
                                    "select s.SortID,s.title,s.ParentID,s.expand,s.CategoryID,m.totalCount from app_exam_sort s,(select SortID,count(1) totalCount from app_exam_base group by SortID) m where s.SortID = m.SortID and ParentID = "
                                            + data.getSortID(), null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            DBAppExamSort subSort = new DBAppExamSort();
                                            subSort.setSortID(cursor.getInt(cursor.getColumnIndex("SortID")));
                                            subSort.setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
                                            subSort.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                                            subSort.setExpand(cursor.getInt(cursor.getColumnIndex("expand")));
                                            subSort.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
                                            subSort.setTotalCount(cursor.getInt(cursor.getColumnIndex("totalCount")));
                                            subSorts.add(subSort);
                                        } while (cursor.moveToNext());
                                    }
                                } finally {
                                    // Closed in finally, so the cursor is released even if a
                                    // column lookup throws.
                                    cursor.close();
                                }
                            }
                            for (DBAppExamSort subSort : subSorts) {
                                if (subSort != null) {
                                    // A child's question count is added even when it has no
                                    // exercise record.
                                    sub_totalCount += subSort.getTotalCount();
                                    //查询操作数据
                                    DBSortExerciseInfo sortExerciseInfo = ExamDatabase.getInstance().getSortExerciseInfo(UserSession.getCurrentCode(),
                                            UserSession.getSubjectSelect(UserSession.getCurrentCode()), subSort.getSortID());
                                    // A child without an exercise record adds nothing to the right
                                    // and wrong sums and keeps whatever rate and count values
                                    // DBAppExamSort starts with.
                                    if (sortExerciseInfo != null) {
                                        sub_totalRight += sortExerciseInfo.rightCount;
                                        sub_totalWrong += sortExerciseInfo.wrongCount;

                                        int doCount = sortExerciseInfo.rightCount + sortExerciseInfo.wrongCount;
                                        if (doCount == 0) {
                                            subSort.setRightRate(0);
                                        } else {
                                            // The right rate is rounded up: 1 right out of 3
                                            // answered gives ceil(33.3) = 34.
                                            int persent = (int) Math.ceil(sortExerciseInfo.rightCount * 100f / doCount);
                                            subSort.setRightRate(persent);
                                        }

                                        if (subSort.getTotalCount() == 0) {
                                            subSort.setProgressRate(0);
                                        } else {
                                            // Progress is answered questions over total questions,
                                            // also rounded up: 10 answered out of 30 gives 34.
                                            int persent = (int) Math.ceil((sortExerciseInfo.rightCount + sortExerciseInfo.wrongCount) * 100f / subSort.getTotalCount());
                                            subSort.setProgressRate(persent);
                                        }
                                        subSort.setDoCount(sortExerciseInfo.rightCount + sortExerciseInfo.wrongCount);
                                    }
                                }
                            }

                            totalCount += sub_totalCount;
                            totalRight += sub_totalRight;
                            totalWrong += sub_totalWrong;

                            // Parent rates come from the summed counts, not from an average of the
                            // child rates. Children with 7 of 10 and 1 of 2 right give ceil(800 /
                            // 12) = 67.
                            int doCount = sub_totalRight + sub_totalWrong;
                            if (doCount == 0) {
                                data.setRightRate(0);
                            } else {
                                int persent = (int) Math.ceil(sub_totalRight * 100f / doCount);
                                data.setRightRate(persent);
                            }

                            if (sub_totalCount == 0) {
                                data.setProgressRate(0);
                            } else {
                                int persent = (int) Math.ceil((sub_totalRight + sub_totalWrong) * 100f / sub_totalCount);
                                data.setProgressRate(persent);
                            }
                            data.setDoCount(sub_totalRight + sub_totalWrong);
                            // The parent's total is the sum of its joined children only, so
                            // children without questions never count.
                            data.setTotalCount(sub_totalCount);

                            //展开状态的时候创建子分类数据
                            items.add(new ExpandableItem(data, subSorts, false));
                        } else {
                            //查询该分类的题目数
                            int totalNum = 0;
                            // A sort that is not expanded has its own questions counted by SortID.
                            // The count query returns one row, so the loop reads a single value.
                            Cursor cursor = ExamDatabase.getInstance().queryQuestion(UserSession.getCurrentCode(), "select count(1) as count from app_exam_base where " +
                                    "SortID = " + data.getSortID(), null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            totalNum = cursor.getInt(0);
                                        } while (cursor.moveToNext());
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }

                            int right = 0;
                            int wrong = 0;
                            // If no exercise record exists, right and wrong stay 0, which gives
                            // both rates 0 when the sort has no questions.
                            DBSortExerciseInfo sortExerciseInfo = ExamDatabase.getInstance().getSortExerciseInfo(UserSession.getCurrentCode(),
                                    UserSession.getSubjectSelect(UserSession.getCurrentCode()), data.getSortID());
                            if (sortExerciseInfo != null) {
                                right = right + sortExerciseInfo.rightCount;
                                wrong = wrong + sortExerciseInfo.wrongCount;
                            }

                            totalCount += totalNum;
                            totalRight += right;
                            totalWrong += wrong;

                            // Same rounding rules as for child sorts, applied to this sort's own
                            // counts.
                            int doCount = right + wrong;
                            if (doCount == 0) {
                                data.setRightRate(0);
                            } else {
                                int persent = (int) Math.ceil(right * 100f / doCount);
                                data.setRightRate(persent);
                            }

                            if (totalNum == 0) {
                                data.setProgressRate(0);
                            } else {
                                int persent = (int) Math.ceil(doCount * 100f / totalNum);
                                data.setProgressRate(persent);
                            }
                            data.setDoCount(right + wrong);
                            data.setTotalCount(totalNum);
                            // Rows from this branch carry an empty child list, so they have
                            // nothing to expand.
                            items.add(new ExpandableItem(data, new ArrayList<>(), false));
                        }
                    }
                }

            }

            // The summary row uses the totals over all rows with the same ceil rules. For example,
            // 40 answered with 30 right out of 120 questions gives a right rate of 75 and progress
            // of 34.
            int doCount = totalRight + totalWrong;
            allItem.setTotalCount(totalCount);

            if (doCount == 0) {
                allItem.setRightRate(0);
            } else {
                int persent = (int) Math.ceil(totalRight * 100f / doCount);
                allItem.setRightRate(persent);
            }

            if (totalCount == 0) {
                allItem.setProgressRate(0);
            } else {
                int persent = (int) Math.ceil(doCount * 100f / totalCount);
                allItem.setProgressRate(persent);
            }
            allItem.setDoCount(doCount);

            // rootItems must point at the refilled list before rebuildVisibleItems, so that the
            // visible rows are derived from the new data before the view redraws.
            sortAdapter.rootItems = items;
            sortAdapter.rebuildVisibleItems();
            sortAdapter.notifyDataSetChanged();
            sortAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Two-level adapter: each ExpandableItem is one top-level sort plus its child sorts, which may be
     * empty.
     */
    public class SortAdapter extends BaseRecyclerViewAdapter<DBAppExamSort, DBAppExamSort, SortAdapter.SortViewHolder> {
        public LayoutInflater inflater;
        public Context context;
        /**
         * Created lazily, so it is null until the first expandGroup call. Being a set, it ignores
         * repeated expansions of the same sort.
         */
        public Set<Integer> expandedSortIds;

        public SortAdapter(Context context, List<ExpandableItem> items) {
            super(context, items);
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * 记录该分组的sortID
         *
         * @param group
         */
        @Override
        public void expandGroup(ExpandableGroup group) {
            // Only records the sort ID. Group data that is not a DBAppExamSort is ignored.
            Object data = group.data;
            if (data instanceof DBAppExamSort) {
                DBAppExamSort sort = (DBAppExamSort) data;
                if (sort != null) {
                    if (expandedSortIds == null) {
                        expandedSortIds = new HashSet<>();
                    }
                    expandedSortIds.add(sort.getSortID());
                }
            }
        }

        public class SortViewHolder extends BaseViewHolder {
            public ImageView arrowIcon;
            public TextView titleView;
            public TextView indexView;
            public TextView countView;
            public TextView rightRateView;
            public ProgressBar progressBar;

            /**
             * Looks up every child view once per holder, so binding code can reuse the fields
             * without further findViewById calls.
             */
            public SortViewHolder(Context context, View itemView, int viewType) {
                super(itemView, viewType);
                arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
                countView = (TextView) itemView.findViewById(R.id.tv_count);
                rightRateView = (TextView) itemView.findViewById(R.id.tv_right_rate);
                ImageView keyIcon = (ImageView) itemView.findViewById(R.id.iv_zuoti);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            }
        }
    }

    /**
     * 旋转箭头
     *
     * @param isExpanded
     * @param imageView
     */
    public static void rotateArrow(ZjlxActivity context, boolean isExpanded, ImageView imageView) {
        // Expanding turns the arrow from 0 to 180 degrees. Collapsing turns it from 180 to 360,
        // which looks the same as 0, so the arrow returns to its starting orientation. Both
        // animations run for 500 ms at constant speed.
        float fromDegrees;
        float toDegrees;
        if (isExpanded) {
            fromDegrees = 0.0f;
            toDegrees = 180.0f;
        } else {
            fromDegrees = 180.0f;
            toDegrees = 360.0f;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", fromDegrees, toDegrees);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }
}
