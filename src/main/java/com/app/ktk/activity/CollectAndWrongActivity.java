/*
 * Lists, for the selected subject, how many questions the user has collected or got wrong in each
 * chapter. onCreate reads the mode and checks that a current code and a subject selection exist.
 * It then installs an empty CountAdapter. onResume fills that adapter through loadCounts, which
 * joins two queries: chapter rows from the question database and per-chapter counts from the user
 * database. loadCounts fills the titles map and the adapter reads it while binding, so the map
 * must be rebuilt before notifyDataSetChanged runs.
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

import app.ktk.database.ExamDatabase;
import app.listener.CollectWrongClickListener;
import app.user.session.UserSession;
import app.util.AppUtils;
import app.util.common.CommonUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.DBCollectAndWrongCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏 (EXTRA_MODEL 0) / 我的错题 (EXTRA_MODEL 1): the chapters of the current subject that hold
 * questions, each with the number of its questions in the favourites or the wrong-question book.
 */
public class CollectAndWrongActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    /**
     * Only 1 selects the wrong-question table and title; any other value, including the default 0,
     * selects favourites.
     */
    public int mode;
    public CountAdapter adapter;
    /** Chapter titles by SortID, from the question database. */
    public Map<Integer, String> titles = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_and_wrong);
        mode = getIntent().getIntExtra("EXTRA_MODEL", 0);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        titleView.setText(mode == 1 ? "我的错题" : "我的收藏");
        backButton.setOnClickListener(this);

        String code = UserSession.getCurrentCode();
        // Without a current code or a chosen subject there is nothing to query, so the screen
        // closes before the adapter exists; onResume then finds a null adapter and loads nothing.
        if (AppUtils.isNullOrEmptyString(code) || AppUtils.isNullOrEmptyString(UserSession.getSubjectSelect(code))) {
            finish();
            return;
        }
        // Starts empty; rows arrive in onResume, which runs after onCreate.
        adapter = new CountAdapter(new ArrayList<DBCollectAndWrongCount>());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts change while the exam screen removes questions, so they are read again on return.
        if (adapter != null) {
            // The whole list is replaced, so row positions and the 1-based index numbers are
            // recomputed on each return.
            adapter.items = loadCounts();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One row per chapter of the selected subject that holds questions, in the chapters' order,
     * with the count of this user's favourites (mode 0) or wrong questions (mode 1) in it.
     */
    public List<DBCollectAndWrongCount> loadCounts() {
        String code = UserSession.getCurrentCode();
        String subjectId = UserSession.getSubjectSelect(code);
        List<DBCollectAndWrongCount> counts = new ArrayList<>();
        // Cleared so a chapter that no longer qualifies leaves no stale title; it is rebuilt in
        // the same pass as the rows.
        titles.clear();
        // Keeps only chapters of this CategoryID whose SortID appears in app_exam_base, ordered by
        // id; a null cursor leaves the list empty.
        Cursor cursor = ExamDatabase.getInstance().queryQuestion(code,
                "select SortID,title from app_exam_sort where CategoryID = ? and SortID in (select SortID from app_exam_base) order by id",
                new String[]{subjectId});
        if (cursor != null) {
            try {
                // moveToFirst is false on an empty result, so the loop body never runs for zero
                // rows.
                if (cursor.moveToFirst()) {
                    do {
                        DBCollectAndWrongCount count = new DBCollectAndWrongCount();
                        count.setSortId(cursor.getInt(cursor.getColumnIndex("SortID")));
                        titles.put(count.getSortId(), cursor.getString(cursor.getColumnIndex("title")));
                        counts.add(count);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally so a failing column read still releases the cursor.
                cursor.close();
            }
        }
        // Only one of these two fixed names is concatenated into the SQL below; the user values go
        // in as bound arguments.
        String table = mode == 1 ? "app_exam_ctj" : "app_exam_collect";
        Map<Integer, Integer> bySort = new HashMap<>();
        // Groups this user's rows by chapter; for example, three rows in chapter 5 and one in
        // chapter 7 give {5→3, 7→1}.
        Cursor userCursor = ExamDatabase.getInstance().queryUser(
                "select SortID,count(1) count from " + table + " where SQH = ? and Code = ? and SubjectID = ? group by SortID",
                new String[]{UserSession.defaultSqh, code, subjectId});
        if (userCursor != null) {
            try {
                if (userCursor.moveToFirst()) {
                    do {
                        bySort.put(userCursor.getInt(userCursor.getColumnIndex("SortID")), userCursor.getInt(userCursor.getColumnIndex("count")));
                    } while (userCursor.moveToNext());
                }
            } finally {
                userCursor.close();
            }
        }
        // Each chapter gets its count, or 0 when the user has none there, so every chapter row
        // appears; counts for SortIDs outside the chapter list are dropped. Chapters [5, 6, 7]
        // with the map above show 3, 0 and 1.
        for (DBCollectAndWrongCount count : counts) {
            Integer n = bySort.get(count.getSortId());
            count.setCount(n == null ? 0 : n);
        }
        return counts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    public class CountAdapter extends RecyclerView.Adapter {
        public CollectAndWrongActivity activity = CollectAndWrongActivity.this;
        public List<DBCollectAndWrongCount> items;

        public CountAdapter(List<DBCollectAndWrongCount> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CountViewHolder countViewHolder = (CountViewHolder) holder;
            DBCollectAndWrongCount item = items.get(position);
            // Position 0 shows "1", so the numbering follows the chapters' order.
            countViewHolder.indexView.setText(position + 1 + "");
            // Reads the shared titles map that loadCounts filled for these SortIDs.
            countViewHolder.nameView.setText(titles.get(item.getSortId()));
            countViewHolder.countView.setText(item.getCount() + "题");
            // A new listener is made on each bind so that it carries this row's item and not a
            // recycled one.
            countViewHolder.itemView.setOnClickListener(new CollectWrongClickListener(CountAdapter.this, item));
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CountViewHolder(CommonUtils.inflateView(parent, R.layout.item_zxlx_count, parent, false));
        }

        public class CountViewHolder extends RecyclerView.ViewHolder {
            public TextView indexView;
            public TextView nameView;
            public TextView countView;

            public CountViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                countView = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }
    }
}
