/*
 * The home screen shows the chosen exam, a pager of subject pages under a scrolling tab menu,
 * shortcut tiles that open practice and record screens, and a short list of today's live lessons.
 * initView looks up the views and wires pull-to-refresh to requestLiveData. initData rebuilds the
 * subject pages from the exam's subjects and the saved selection. It then renders the live-list
 * response held in UserSession.lastResult, or requests one when none is held. The ReloadEvent and
 * HomeReloadEvent handlers both rerun initData. The live list reuses LiveFragment.LiveAdapter and
 * its marker rows.
 */
package com.app.ktk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.ktk.database.ExamDatabase;
import app.ktk.core.event.HomeReloadEvent;
import app.ktk.core.event.LiveUpdateEvent;
import app.ktk.core.event.ReloadEvent;
import app.exam.model.ValueHolder;
import app.ui.listener.HomeDataListener;
import app.ui.listener.SubjectPageListener;
import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.activity.CollectAndWrongActivity;
import com.app.ktk.activity.SelectExamActivity;
import com.app.ktk.activity.SelectSubjectActivity;
import com.app.ktk.activity.ZjlxActivity;
import com.app.ktk.activity.ZxlxActivity;
import com.app.ktk.base.BaseFragment;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.bean.LiveBean;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.ui.ExamFrontActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.garmetro.ybscrollmenu.widget.YBScrollMenu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public TextView tvSelectExam, tvExamType, tvMore;
    public LinearLayout llMryl, llZxlx, llZjlx, llCollect, llWrong, llMnks;
    public ViewPager subjectPager;
    public YBScrollMenu scrollMenu;
    public ImageView ivSelectSubject;

    /**
     * The same fragments list object is handed to each new SubjectPagerAdapter, so the adapter
     * sees every change initData makes to it.
     */
    public SubjectPagerAdapter pagerAdapter;
    public List<Fragment> fragments = new ArrayList<>();

    public RecyclerView recyclerView;
    /**
     * handleLiveData fills this with today's lessons, or with a single "今日暂无直播" marker row when
     * there are none.
     */
    public LiveFragment.LiveAdapter liveAdapter;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() { return R.layout.fragment_home; }

    @Override
    public void initView(View view) {
        setSystemBarHeight(view);
        tvSelectExam = view.findViewById(R.id.tv_select_exam);
        tvExamType = view.findViewById(R.id.tv_exam_type);
        llMryl = view.findViewById(R.id.ll_mryl);
        llZxlx = view.findViewById(R.id.ll_zxlx);
        llZjlx = view.findViewById(R.id.ll_zjlx);
        llCollect = view.findViewById(R.id.ll_collect);
        llWrong = view.findViewById(R.id.ll_wrong);
        llMnks = view.findViewById(R.id.ll_mnks);
        scrollMenu = view.findViewById(R.id.yb_scroll_menu);
        subjectPager = view.findViewById(R.id.vp_subject);
        ivSelectSubject = view.findViewById(R.id.iv_select_subject);

        recyclerView = view.findViewById(R.id.recycle_view);
        tvMore = view.findViewById(R.id.tv_more);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        NestedScrollView scrollView = view.findViewById(R.id.scroll_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // 由外层 NestedScrollView 负责滚动
                return false;
            }
        });

        liveAdapter = new LiveFragment.LiveAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(liveAdapter);

        refreshLayout.setColorSchemeResources(R.color.baseColor);
        // Pull-to-refresh calls requestLiveData rather than reading UserSession.lastResult, and
        // the reply goes to a HomeDataListener bound to this fragment.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLiveData(HomeFragment.this);
            }
        });
    }

    @Override
    public void initData() {
        // A null exam code means no exam has been chosen yet, and the else branch at the end opens
        // SelectExamActivity instead of building the page.
        ExamCode examCode = UserSession.findExamCode();
        if (examCode != null) {
            tvExamType.setText(examCode.name);

            String examCodeStr = examCode.code;
            ArrayList<String> title = new ArrayList<>();
            final ArrayList<ExamSubject> examSubjectArr = new ArrayList<>();

            if (scrollMenu != null) {
                // Both values are read per exam code. subjectStr is a subject id kept as text,
                // compared with SubjectID below. itemId is the saved selected SubjectID and may be
                // empty.
                String subjectStr = UserSession.getSubject(examCodeStr);
                String itemId = UserSession.getSubjectSelect(examCodeStr);
                int selectItem = 0;
                boolean isFind = false;

                List<ExamSubject> examSubjects = ExamDatabase.getInstance().getExamSubjects(examCodeStr);
                // Clearing first keeps a rerun of initData, such as one from a reload event, from
                // adding a second set of pages.
                fragments.clear();
                if (examSubjects.size() > 0) {
                    int index = 0;
                    // A subject is shown when its basic flag is 1 or its SubjectID equals
                    // subjectStr. index counts only shown subjects, so selectItem is a page
                    // position. Example: A(basic 1, id 10), B(basic 0, id 20), C(basic 1, id 30),
                    // subjectStr "20", itemId "30". All three are shown at pages 0, 1 and 2, and C
                    // matches, so selectItem = 2.
                    for (ExamSubject item : examSubjects) {
                        if (item != null && (item.basic == 1 || item.SubjectID == AppUtils.parseIntSafe(subjectStr))) {
                            title.add(item.title);
                            examSubjectArr.add(item);

                            // Each shown subject gets its own SubjectFragment, which receives the
                            // ExamSubject under the "examSubject" argument key.
                            Fragment fragment = new SubjectFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("examSubject", item);
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                            // With no saved selection, the first shown subject becomes the
                            // selection and is saved. itemId is then non-empty, so later subjects
                            // take the else branch and change selectItem only if their id equals
                            // it.
                            if (AppUtils.isNullOrEmptyString(itemId)) {
                                selectItem = index;
                                isFind = true;
                                itemId = String.valueOf(item.SubjectID);
                                UserSession.saveSubjectSelect(examCodeStr, itemId);
                            } else {
                                if (item.SubjectID == AppUtils.parseIntSafe(itemId)) {
                                    isFind = true;
                                    selectItem = index;
                                }
                            }
                            index++;
                        }
                    }
                    // A saved selection that matches none of the shown subjects falls back to the
                    // last shown subject, if any, and that choice is saved.
                    if (!AppUtils.isNullOrEmptyString(itemId)) {
                        // Example: three subjects are shown and the saved id matches none of them,
                        // so selectItem becomes 2 and that subject's id is saved. With no subjects
                        // shown, selectItem stays 0.
                        if (!isFind && !examSubjectArr.isEmpty()) {
                            selectItem = examSubjectArr.size() - 1;
                            itemId = String.valueOf(examSubjectArr.get(selectItem).SubjectID);
                            UserSession.saveSubjectSelect(examCodeStr, itemId);
                        }
                    }
                }

                // A new adapter is set on every rebuild. With no subjects the pager and the menu
                // end up empty.
                pagerAdapter = new SubjectPagerAdapter(getChildFragmentManager(), fragments);
                subjectPager.setAdapter(pagerAdapter);
                // The limit equals the page count, so the pager keeps every subject page alive. A
                // count of zero is raised to the ViewPager minimum.
                subjectPager.setOffscreenPageLimit(fragments.size());
                subjectPager.setNestedScrollingEnabled(true);
                // Old listeners are removed first so that a rebuild leaves exactly one
                // SubjectPageListener. It gets the exam code and the shown subjects in page order.
                subjectPager.clearOnPageChangeListeners();
                subjectPager.addOnPageChangeListener(new SubjectPageListener(this, examCodeStr, examSubjectArr));

                // The titles, the fragments and examSubjectArr share one order, so menu item i,
                // page i and subject i match. The menu is bound to the pager before selectItem is
                // applied.
                scrollMenu.setTitle(title);
                scrollMenu.setViewPager(subjectPager);
                scrollMenu.setAdjustMode(false);
                scrollMenu.setItem(selectItem);
                scrollMenu.setCurrentItem(selectItem);
            }

            // A held response is rendered at once without a request. Only when none is held does
            // the fragment ask for fresh data.
            Object response = UserSession.lastResult;
            if (response == null) {
                requestLiveData(this);
            } else {
                handleLiveData(response);
            }
        } else {
            startActivity(new Intent(context, SelectExamActivity.class));
            getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_silent);
        }
    }

    /**
     * A ReloadEvent reruns the whole of initData, including the subject pager rebuild and the live
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(ReloadEvent event) {
        initData();
    }

    @Override
    public void initListener() {
        tvSelectExam.setOnClickListener(this);
        llZxlx.setOnClickListener(this);
        llZjlx.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llWrong.setOnClickListener(this);
        llMnks.setOnClickListener(this);
        llMryl.setOnClickListener(this);
        ivSelectSubject.setOnClickListener(this);
        tvMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_exam: {     // 选考点
                startActivity(new Intent(context, SelectExamActivity.class));
                getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_silent);
                break;
            }
            case R.id.iv_select_subject: {     // 选科目
                startActivity(new Intent(context, SelectSubjectActivity.class));
                getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_silent);
                break;
            }
            case R.id.ll_mryl: {     // 每日一练
                ExamActivity.startDailyPractice(getActivity());
                break;
            }
            case R.id.ll_zxlx: {
                startActivity(new Intent(context, ZxlxActivity.class));
                break;
            }
            case R.id.ll_zjlx: {     // 章节练习
                startActivity(new Intent(context, ZjlxActivity.class));
                break;
            }
            // The collect and wrong-question tiles open the same activity. They differ only in
            // EXTRA_MODEL, 0 for collect and 1 for wrong.
            case R.id.ll_collect: {     // 我的收藏
                Intent intent = new Intent(context, CollectAndWrongActivity.class);
                intent.putExtra("EXTRA_MODEL", 0);
                startActivity(intent);
                break;
            }
            case R.id.ll_wrong: {     // 我的错题
                Intent intent = new Intent(context, CollectAndWrongActivity.class);
                intent.putExtra("EXTRA_MODEL", 1);
                startActivity(intent);
                break;
            }
            case R.id.ll_mnks: {     // 模拟考试
                startActivity(new Intent(context, ExamFrontActivity.class));
                break;
            }
            case R.id.tv_more: {     // 更多
                // Instead of opening a screen itself, this posts a ValueHolder carrying 1 on the
                // default EventBus.
                EventBus.getDefault().post(new ValueHolder(1));
                break;
            }
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(HomeReloadEvent event) {
        initData();
    }

    /**
     * Unlike the reload events, this event only re-renders the held response. It never requests,
     * and it does nothing when no response is held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(LiveUpdateEvent event) {
        Object response = UserSession.lastResult;
        if (response != null) {
            handleLiveData(response);
        }
    }


    /**
     * This uses the same cache key and URL as LiveFragment.requestLiveData, so both screens share
     * one live-list result. The reply is handled by a HomeDataListener for the given fragment.
     */
    public static void requestLiveData(HomeFragment fragment) {
        AppUtils.loadWithCache("live_data", "https://api.examapp.example/v1/kaotiku/live?act=list", 0, new HomeDataListener(fragment));
    }

    /**
     * handleLiveData stops without changing the list when the text isn't valid JSON, when
     * AppUtils.isSuccessResponse rejects it, or when "data" fails to parse as a LiveBean list.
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

            // Sorting comes before filtering, so the kept lessons appear in startTime order.
            // startTime is compared as a number via parseLongSafe.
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

            ArrayList<LiveBean> todayLives = new ArrayList<>();
            // "Now" is the server's "datetime", not the device clock. If it can't be parsed, no
            // lesson is kept and only the empty-state row is shown.
            Date date = AppUtils.parseDate(response.get("datetime").getAsString(), "yyyy-MM-dd HH:mm:ss");   // 服务器时间
            if (date != null) {
                for (int i = 0; i < liveArr.size(); i++) {
                    LiveBean bean = liveArr.get(i);
                    if (bean != null) {
                        Date startDate = AppUtils.parseDate(bean.startDt, "yyyy-MM-dd HH:mm:ss");
                        // Example with now at 10:00. A lesson from 09:30 to 11:00 is live, one
                        // from 14:00 to 15:00 the same day is upcoming, and one from 08:00 to
                        // 09:00 has ended. An end time equal to now still counts as live.
                        Date endDate = AppUtils.parseDate(bean.endDt, "yyyy-MM-dd HH:mm:ss");
                        // Ended lessons, and those whose times can't be read, are dropped. A lesson
                        // whose start and end both include now is live. Otherwise it is kept as
                        // upcoming today only if it passes AppUtils.isSameDay(date, startDate).
                        // Everything else is left off the home list.
                        if (startDate == null || endDate == null || endDate.getTime() < date.getTime()) {
                            // 已结束
                        } else if (date.getTime() >= startDate.getTime() && date.getTime() <= endDate.getTime()) {
                            // 直播中
                            bean.isToday = true;
                            bean.isLive = true;
                            todayLives.add(bean);
                        } else if (AppUtils.isSameDay(date, startDate)) {
                            // 今日直播
                            bean.isToday = true;
                            bean.isLive = false;
                            todayLives.add(bean);
                        }
                    }
                }
            }

            if (todayLives.size() <= 0) {
                // The placeholder has only its id set. LiveAdapter maps that id to view type 3, so
                // the list shows the empty-state row instead of going blank.
                LiveBean todayBean = new LiveBean();
                todayBean.id = "今日暂无直播";    // 用来标识显示“今日暂无直播”
                todayLives.add(todayBean);
            }

            // The adapter's own list is refilled in place. liveAdapter is null only if initView
            // has not run.
            if (liveAdapter != null) {
                liveAdapter.beans.clear();
                liveAdapter.beans.addAll(todayLives);
                liveAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * getItemPosition returns a fragment's current index, or POSITION_NONE once the fragment is no
     * longer in the list. On a data-set change the pager then drops pages whose fragments were
     * removed.
     */
    public class SubjectPagerAdapter extends FragmentStatePagerAdapter {

        public List<Fragment> fragments;

        public SubjectPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list reports zero pages, but getItem and getItemPosition would still read the
            // list directly.
            return this.fragments != null ? this.fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            if (fragments.contains(object)) {
                return fragments.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }
    }
}
