/*
 * The full live-lesson screen shows the chosen exam's name and a sectioned list of live lessons,
 * built from the same cached response the home screen reads. initData renders
 * UserSession.lastResult if it is set and requests data otherwise, while pull-to-refresh always
 * requests. handleLiveData splits lessons into today's group (live now or later today) and a group
 * for later days. Each group is framed with header and empty-state marker rows, which LiveAdapter
 * turns into separate view types. HomeFragment also uses LiveAdapter and its LiveHolder.
 */
package com.app.ktk.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ktk.core.event.ReloadEvent;
import app.ui.listener.LiveDataListener;
import app.ui.listener.LiveLinkClickListener;
import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.activity.SelectExamActivity;
import com.app.ktk.base.BaseFragment;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.LiveBean;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LiveFragment extends BaseFragment implements View.OnClickListener {

    public TextView tvSelectExam, tvExamType;

    public RecyclerView recyclerView;
    public LiveAdapter liveAdapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * This list is rebuilt on each handleLiveData call and then copied into the adapter's own
     * list, so the two stay separate objects.
     */
    public List<LiveBean> liveList = new ArrayList<>();

    @Override
    public int getLayoutId() { return R.layout.fragment_live; }

    @Override
    public void initView(View view) {
        setSystemBarHeight(view);
        tvSelectExam = view.findViewById(R.id.tv_select_exam);
        tvExamType = view.findViewById(R.id.tv_exam_type);
        refreshLayout = view.findViewById(R.id.refresh_layout);

        recyclerView = view.findViewById(R.id.recycle_view_live);
        // This list scrolls by itself, unlike the home screen's copy, which sits inside an outer
        // scroll view.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        liveAdapter = new LiveAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(liveAdapter);

        refreshLayout.setColorSchemeResources(R.color.baseColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLiveData(LiveFragment.this);
            }
        });
    }

    @Override
    public void initData() {
        // With no exam chosen this does nothing, whereas the home screen opens the exam picker
        // instead.
        ExamCode examCode = UserSession.findExamCode();
        if (examCode != null) {
            tvExamType.setText(examCode.name);

            Object response = UserSession.lastResult;
            if (response == null) {
                requestLiveData(this);
            } else {
                handleLiveData(response);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(ReloadEvent event) {
        initData();
    }

    @Override
    public void initListener() {
        tvSelectExam.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_select_exam) {     // 选考点
            startActivity(new Intent(context, SelectExamActivity.class));
            getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_silent);
        }
    }


    /**
     * The cache key and URL are the same as HomeFragment.requestLiveData, and the reply goes to a
     * LiveDataListener for the given fragment.
     */
    public static void requestLiveData(LiveFragment fragment) {
        AppUtils.loadWithCache("live_data", "https://api.examapp.example/v1/kaotiku/live?act=list", 0, new LiveDataListener(fragment));
    }

    /**
     * An invalid response, a rejected response or an unparseable "data" list returns early and
     * leaves the shown list unchanged.
     */
    public final void handleLiveData(Object responseObj) {
        if (responseObj != null) {
            JsonObject response = (JsonObject) AppUtils.parseJson(responseObj.toString(), JsonObject.class);
            if (response == null) {
                return;
            }
            if (!AppUtils.isSuccessResponse(response)) {
                return;
            }

            ArrayList<LiveBean> liveArr = (ArrayList<LiveBean>) AppUtils.parseJsonList(
                    response.get("data").toString(), new TypeToken<ArrayList<LiveBean>>() {});
            if (liveArr == null) {
                return;
            }

            // The sort runs before grouping, so lessons within each group keep their startTime
            // order.
            Collections.sort(liveArr, new Comparator() {        // 按开始时间升序
                @Override
                public int compare(Object o1, Object o2) {
                    LiveBean s1 = (LiveBean) o1;
                    LiveBean s2 = (LiveBean) o2;
                    int s = 0;
                    try {
                        s = Long.compare(AppUtils.parseLongSafe(s1.startTime), AppUtils.parseLongSafe(s2.startTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s;
                }
            });

            // The result always has this order: the "今日直播" header, today's lessons or "今日暂无直播",
            // the "更多直播" header, then later lessons or "暂无更多直播". With no lessons, or an unreadable
            // server time, that is four marker rows.
            liveList.clear();
            LiveBean todayT = new LiveBean();
            todayT.id = "今日直播";
            liveList.add(todayT);

            ArrayList<LiveBean> todayList = new ArrayList<>();
            ArrayList<LiveBean> moreList = new ArrayList<>();
            Date date = AppUtils.parseDate(response.get("datetime").getAsString(), "yyyy-MM-dd HH:mm:ss");   // 服务器时间
            if (date != null) {
                for (int i = 0; i < liveArr.size(); i++) {
                    LiveBean bean = liveArr.get(i);
                    if (bean != null) {
                        // Example with now at 10:00. A lesson from 09:30 to 11:00 is live, 14:00
                        // to 15:00 the same day is today's, one starting 09:00 the next day goes
                        // to moreList, and 08:00 to 09:00 is dropped.
                        Date startDate = AppUtils.parseDate(bean.startDt, "yyyy-MM-dd HH:mm:ss");
                        Date endDate = AppUtils.parseDate(bean.endDt, "yyyy-MM-dd HH:mm:ss");
                        // Ended lessons, and those whose times can't be read, are dropped. A lesson
                        // whose inclusive start-to-end range holds now is live, and one that passes
                        // isSameDay(date, startDate) is today's. The rest go under "更多直播" with
                        // isToday false.
                        if (startDate == null || endDate == null || endDate.getTime() < date.getTime()) {
                            // 已结束
                        } else if (date.getTime() >= startDate.getTime() && date.getTime() <= endDate.getTime()) {
                            // 直播中
                            bean.isToday = true;
                            bean.isLive = true;
                            todayList.add(bean);
                        } else if (AppUtils.isSameDay(date, startDate)) {
                            // 今日直播
                            bean.isToday = true;
                            bean.isLive = false;
                            todayList.add(bean);
                        } else {
                            // 更多直播
                            bean.isToday = false;
                            bean.isLive = false;
                            moreList.add(bean);
                        }
                    }
                }
            }

            if (todayList.size() > 0) {
                liveList.addAll(todayList);
            } else {
                LiveBean noLive = new LiveBean();
                noLive.id = "今日暂无直播";
                liveList.add(noLive);
            }

            LiveBean moreT = new LiveBean();
            moreT.id = "更多直播";
            liveList.add(moreT);

            if (moreList.size() > 0) {
                liveList.addAll(moreList);
            } else {
                LiveBean noMore = new LiveBean();
                noMore.id = "暂无更多直播";
                liveList.add(noMore);
            }

            // The adapter list is cleared and refilled in place, followed by a full refresh.
            if (liveAdapter != null) {
                liveAdapter.beans.clear();
                liveAdapter.beans.addAll(liveList);
                liveAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Rows are LiveBean objects. A bean whose id is one of four marker strings is a header or
     * empty-state row, and any other bean is a lesson row of type 5.
     */
    public static class LiveAdapter extends RecyclerView.Adapter {

        public List<LiveBean> beans;
        public Context context;

        /**
         * A null list is replaced with an empty one. Otherwise the given list is kept, and callers
         * refill it through beans.
         */
        public LiveAdapter(Context context, List<LiveBean> beans) {
            this.beans = beans;
            this.context = context;
            if (this.beans == null) {
                this.beans = new ArrayList<>();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null bean falls through to the default type 0. That row gets the item_live_5
            // layout but is never bound, because binding only handles type 5.
            LiveBean bean = beans.get(position);
            if (bean != null) {
                if ("今日直播".equals(bean.id)) {
                    return 1;
                } else if ("更多直播".equals(bean.id)) {
                    return 2;
                } else if ("今日暂无直播".equals(bean.id)) {
                    return 3;
                } else if ("暂无更多直播".equals(bean.id)) {
                    return 4;
                } else {
                    return 5;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return this.beans == null ? 0 : this.beans.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view;
            // Types 1 to 4 each have their own layout. Type 5 and any other value, including 0,
            // use item_live_5. The holder stores the type for binding.
            if (viewType == 1) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_1, viewGroup, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_2, viewGroup, false);
            } else if (viewType == 3) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_3, viewGroup, false);
            } else if (viewType == 4) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_4, viewGroup, false);
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_5, viewGroup, false);
            }
            return new LiveHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            LiveHolder holder = (LiveHolder) viewHolder;
            // Only lesson rows are bound. Marker rows are fixed layouts with nothing to fill in.
            if (holder.viewType == 5) {
                LiveBean bean = beans.get(i);
                if (bean != null) {
                    holder.tvName.setText(bean.teacherName);
                    AppUtils.loadImage(context, bean.teacherPic, holder.ivPhoto, R.drawable.def_photo, R.drawable.def_photo);
                    holder.tvLessonName.setText(bean.liveLessonName);
                    holder.tvSubject.setText(bean.secondCategoryName + " - " + bean.categoryName);

                    // Tapping a lesson row hands this adapter and the bean to a
                    // LiveLinkClickListener.
                    holder.itemView.setOnClickListener(new LiveLinkClickListener(this, bean));

                    // Each branch sets both images and the time text, so a recycled row never
                    // keeps a previous lesson's state. Today's lessons show "HH:mm - HH:mm", while
                    // later lessons add the date to the start time.
                    if (bean.isToday) {
                        if (bean.isLive) {
                            holder.ivStatus.setImageResource(R.drawable.ic_zt_zbz);
                            holder.ivButton.setImageResource(R.drawable.ic_button_jrzb);
                        } else {
                            holder.ivStatus.setImageResource(R.drawable.ic_zt_jr);
                            holder.ivButton.setImageResource(R.drawable.ic_button_jjks);
                        }

                        String sTime = AppUtils.formatTimestamp(AppUtils.parseLongSafe(bean.startTime), "HH:mm");
                        String eTime = AppUtils.formatTimestamp(AppUtils.parseLongSafe(bean.endTime), "HH:mm");
                        holder.tvTime.setText(sTime + " - " + eTime);
                    } else {
                        holder.ivStatus.setImageResource(R.drawable.ic_zt_jqbc);
                        holder.ivButton.setImageResource(R.drawable.ic_button_jqqd);

                        String sTime = AppUtils.formatTimestamp(AppUtils.parseLongSafe(bean.startTime), "yyyy.MM.dd HH:mm");
                        String eTime = AppUtils.formatTimestamp(AppUtils.parseLongSafe(bean.endTime), "HH:mm");
                        holder.tvTime.setText(sTime + " - " + eTime);
                    }
                }
            }
        }


        public static class LiveHolder extends RecyclerView.ViewHolder {

            public int viewType;
            public TextView tvName, tvTime, tvLessonName, tvSubject;
            public ImageView ivStatus, ivPhoto, ivButton;

            /**
             * The same view ids are looked up for every type. On layouts without them the fields
             * stay null, and only type 5 rows read them.
             */
            public LiveHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                tvName = itemView.findViewById(R.id.tv_name);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvLessonName = itemView.findViewById(R.id.tv_lesson_name);
                tvSubject = itemView.findViewById(R.id.tv_subject);

                ivPhoto = itemView.findViewById(R.id.iv_photo);
                ivStatus = itemView.findViewById(R.id.iv_status);
                ivButton = itemView.findViewById(R.id.iv_button);
            }
        }

    }

}
