/*
 * Feeds a ViewPager2 with one ExamFragment per ExamData, handed over as the Serializable
 * "examData" argument. Item ids are each item's hashCode. containsItem looks those ids up in
 * examByHash, and FragmentStateAdapter uses it to decide whether a saved fragment still belongs to
 * the list.
 */
package com.app.ktk.exam.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.ui.ExamFragment;

import java.util.HashMap;
import java.util.List;

/**
      考试页数适配器
 */

public class ExamPageAdapter extends FragmentStateAdapter {

    public List<ExamData> examList;

    public HashMap<Long, ExamData> examByHash;


    public ExamPageAdapter(@NonNull FragmentActivity fragmentActivity, List<ExamData> examList) {
        super(fragmentActivity);
        this.examList = examList;
        examByHash = new HashMap<>();
        for (ExamData examData : this.examList) {
            // The hash is widened to long so that keys equal what getItemId returns; examByHash
            // must hold the same items as examList for containsItem to agree with it.
            examByHash.put((long) examData.hashCode(), examData);
        }
    }

    @Override
    public boolean containsItem(long itemId) {
        return examByHash.containsKey(itemId);
    }

    @Override
    public long getItemId(int position) {
        ExamData examData = examList.get(position);
        return examData.hashCode();
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        ExamData examData = examList.get(position);
        Fragment fragment = new ExamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examData", examData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // A null examList gives zero pages.
        return examList == null ? 0 : examList.size();
    }
}
