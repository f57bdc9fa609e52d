/*
 * Click handler for one category row of the favourites and wrong-question screen. The adapter's
 * activity mode picks the list: mode 0 opens favourites and mode 1 opens the wrong-question book.
 * A row with a positive count opens the exam screen for that category's sort id. A row with zero
 * or fewer entries shows a toast saying the list is empty instead.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.CollectAndWrongActivity;
import com.app.ktk.bean.DBCollectAndWrongCount;
import com.app.ktk.exam.ui.ExamActivity;

import app.html.ToastHelper;

public class CollectWrongClickListener implements View.OnClickListener {

    public final CollectAndWrongActivity.CountAdapter adapter;
    public final DBCollectAndWrongCount count;

    public CollectWrongClickListener(CollectAndWrongActivity.CountAdapter adapter, DBCollectAndWrongCount count) {
        this.adapter = adapter;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        if (count.getCount() > 0) {
            // Any mode other than 0 or 1 does nothing, on either branch.
            if (adapter.activity.mode == 0) {
                ExamActivity.startFavorites(adapter.activity, count.getSortId());
            }else if (1 == adapter.activity.mode){
                ExamActivity.startWrongBook(adapter.activity,count.getSortId());
            }
        } else {
            if (adapter.activity.mode == 0) {
                new ToastHelper(adapter.activity.context).showToast("当前无收藏", 1500L);
            }else if (1 == adapter.activity.mode){
                new ToastHelper(adapter.activity.context).showToast("当前无错题", 1500L);
            }
        }
    }
}
