/*
 * Lists special practice by question type for the selected subject. onCreate counts the questions
 * in app_exam_base grouped by tx for the session's selected CategoryID, appends a row with tx -1
 * holding the sum, and hands the list to TypeCountAdapter. The adapter labels tx values 1 to 4
 * with type names and the -1 row as 全部试题, attaching ZxlxCountClickListener or
 * ZxlxAllClickListener. Without a current code or selected subject, the activity finishes at once.
 */
package com.app.ktk.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.common.CommonUtils;
import app.ktk.database.ExamDatabase;
import app.listener.ZxlxAllClickListener;
import app.listener.ZxlxCountClickListener;
import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.DBZxlxCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习
 */
public class ZxlxActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxlx);
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        if (!AppUtils.isNullOrEmptyString(UserSession.getCurrentCode()) && !AppUtils.isNullOrEmptyString(UserSession.getSubjectSelect(UserSession.getCurrentCode()))) {
            //按题型统计题目数
            List<DBZxlxCount> typeCounts = new ArrayList<>();
            // The selected subject is concatenated into the SQL as the CategoryID. Each result row
            // is one tx value and its question count.
            Cursor cursor = ExamDatabase.getInstance().queryQuestion(UserSession.getCurrentCode(),
                    "select tx,count(tx) count from app_exam_base where CategoryID = " + UserSession.getSubjectSelect(UserSession.getCurrentCode()) + " group by tx", null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            DBZxlxCount typeCount = new DBZxlxCount();
                            typeCount.setTx(cursor.getInt(cursor.getColumnIndex("tx")));
                            typeCount.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                            typeCounts.add(typeCount);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
            // Sum for the summary row: type counts of 20 and 50 give 70.
            int totalCount = 0;
            for (DBZxlxCount typeCount : typeCounts) {
                if (typeCount != null) {
                    totalCount += typeCount.getCount();
                }
            }
            DBZxlxCount allZxlxCount = new DBZxlxCount();
            allZxlxCount.setTx(-1);
            allZxlxCount.setCount(totalCount);
            // Appended last, so the summary row sits at the bottom and the type rows above it are
            // numbered from 1.
            typeCounts.add(allZxlxCount);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(new TypeCountAdapter(typeCounts));
        } else {
            finish();
        }


        // Runs even when the activity is finishing, because the view lookups happen before the
        // session check.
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


    public class TypeCountAdapter extends RecyclerView.Adapter {
        public final ZxlxActivity activity = ZxlxActivity.this;
        public List<DBZxlxCount> items;

        /**
         * A null list is replaced by an empty one, so binding and counting never see null.
         */
        public TypeCountAdapter(List<DBZxlxCount> items) {
            this.items = items;
            if (items == null) {
                this.items = new ArrayList<>();
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TypeCountViewHolder typeCountViewHolder = (TypeCountViewHolder) holder;
            DBZxlxCount item = items.get(position);
            if (item != null) {
                // The tx value -1 marks the synthetic summary row built in onCreate.
                if (item.getTx() == -1) {
                    typeCountViewHolder.indexView.setText("全");
                    typeCountViewHolder.nameView.setText("全部试题");
                    typeCountViewHolder.itemView.setOnClickListener(new ZxlxAllClickListener(TypeCountAdapter.this));
                } else {
                    // Position plus one works as a display index because the summary row is last.
                    // For example, the row at position 1 shows 2.
                    typeCountViewHolder.indexView.setText(position + 1 + "");
                    if (item.getTx() == 1) {
                        typeCountViewHolder.nameView.setText("判断题");
                    } else if (item.getTx() == 2) {
                        typeCountViewHolder.nameView.setText("单选题");
                    } else if (item.getTx() == 3) {
                        typeCountViewHolder.nameView.setText("多选题");
                    } else if (item.getTx() == 4) {
                        typeCountViewHolder.nameView.setText("简答题");
                    }
                    // The listener receives the adapter, the row's data and its holder.
                    typeCountViewHolder.itemView.setOnClickListener(new ZxlxCountClickListener(TypeCountAdapter.this, item, typeCountViewHolder));
                }
                // The count is shown with the 题 suffix, so 50 becomes 50题.
                typeCountViewHolder.countView.setText(item.getCount() + "题");
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TypeCountViewHolder(CommonUtils.inflateView(parent, R.layout.item_zxlx_count, parent, false));
        }

        public class TypeCountViewHolder extends RecyclerView.ViewHolder {
            public TextView indexView;
            public TextView nameView;
            public TextView countView;

            public TypeCountViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                countView = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }
    }
}
