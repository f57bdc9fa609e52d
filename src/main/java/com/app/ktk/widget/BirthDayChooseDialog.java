/*
 * Bottom-anchored dialog with cyclic year, month and day wheels for choosing a birthday.
 * onViewCreated seeds the selection from optional year, month and day arguments, builds the wheel
 * adapters and positions them. wheelListener rewrites selectedYear, selectedMonth and selectedDay
 * whenever any wheel stops scrolling, and resizes the day wheel to the chosen month. On complete,
 * the static callback's activity receives the date as year-month-day through
 * PersonalCenterActivity.updateUserInfo under "BirthDay", and the dialog closes; any other click
 * only closes it.
 */
package com.app.ktk.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.wheel.NumberWheelAdapter;
import app.ui.wheel.OnWheelScrollListener;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.activity.PersonalCenterActivity;
import com.app.ktk.widget.Customwheelview.WheelView;

import java.util.Calendar;

public class BirthDayChooseDialog extends DialogFragment implements View.OnClickListener {
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;

    /**
     * Static, so it is shared by every instance of the dialog; complete saves nothing while it is
     * null.
     */
    public static OnBirthDaySelectListener callback;

    /**
     * Used when no arguments are given, and sent unchanged if the user completes without scrolling
     * any wheel. The format matches the wheels: four-digit year, two-digit month and day.
     */
    public String selectedYear = "1996";
    public String selectedMonth = "01";
    public String selectedDay = "01";

    public OnWheelScrollListener wheelListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Year index 0 is seventy years before the current year, so index i maps back to that
            // year plus i.
            int newYear = yearWheel.getCurrentItem() + AppUtils.getCurrentYear() - 70;
            selectedYear = String.valueOf(newYear);

            // Month index 0 is January, and values under 10 get a leading zero; for example, index
            // 2 gives "03".
            Object newMonth = monthWheel.getCurrentItem() + 1 < 10 ? "0" + (monthWheel.getCurrentItem() + 1) : monthWheel.getCurrentItem() + 1;
            selectedMonth = newMonth.toString();

            // The day wheel follows the month and year chosen; a day past the month's end becomes
            // its last day.
            Calendar month = Calendar.getInstance();
            // Calendar months are zero-based, so the wheel index is passed as is. Day 1 keeps the
            // set from rolling into the next month.
            month.set(newYear, monthWheel.getCurrentItem(), 1);
            int dayNum = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The adapter is rebuilt only when the month length changes, which keeps the day
            // position otherwise.
            if (dayWheel.getItemCount() != dayNum) {
                // For example, day 31 (index 30) moved to a 28-day February gives min(30, 27) =
                // 27, which is day 28.
                int day = Math.min(dayWheel.getCurrentItem(), dayNum - 1);
                dayWheel.setAdapter(new NumberWheelAdapter(1, dayNum, "%02d"));
                dayWheel.setCurrentItem(day);
            }

            Object newDay = dayWheel.getCurrentItem() + 1 < 10 ? "0" + (dayWheel.getCurrentItem() + 1) : dayWheel.getCurrentItem() + 1;
            selectedDay = newDay.toString();
        }
    };


    public interface OnBirthDaySelectListener {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                // The cast requires the callback to be a
                // PersonalCenterActivity.BirthDaySelectCallback, whose activity receives the
                // update.
                if (callback != null) {
                    String date = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                    PersonalCenterActivity.updateUserInfo(((PersonalCenterActivity.BirthDaySelectCallback) callback).activity, "BirthDay", date);
                }
            // Complete has no break and falls through here, so the dialog is dismissed after
            // saving.
            case R.id.tv_cancel:
            default:
                // Dismissing with state loss allowed avoids an exception if the click arrives
                // after the activity saved its state.
                dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lps = window.getAttributes();
        // Anchors the dialog window to the bottom of the screen.
        lps.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lps);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_birthday_choose, container, false);
        // Together with the window layout set in onStart, the screen-width minimum makes the sheet
        // span the full width.
        contentView.setMinimumWidth(getActivity().getResources().getDisplayMetrics().widthPixels);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Full display width and wrapped height are applied once the dialog exists at start.
            dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, all three keys must hold numeric strings, because the lines
            // below parse them with Integer.valueOf.
            selectedYear = bundle.getString("year");
            selectedMonth = bundle.getString("month");
            selectedDay = bundle.getString("day");
        }

        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        int year = Integer.valueOf(selectedYear);
        int month = Integer.valueOf(selectedMonth);
        int day = Integer.valueOf(selectedDay);
        yearWheel = view.findViewById(R.id.year);
        // Offers years from seventy before the current year up to maxYear.
        yearWheel.setAdapter(new NumberWheelAdapter(AppUtils.getCurrentYear() - 70, maxYear));
        yearWheel.setLabel("年");
        yearWheel.setCyclic(true);
        yearWheel.scrollingListeners.add(wheelListener);

        monthWheel = view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumberWheelAdapter(1, 12, "%02d"));
        monthWheel.setLabel("月");
        monthWheel.setCyclic(true);
        monthWheel.scrollingListeners.add(wheelListener);

        dayWheel = view.findViewById(R.id.day);
        // Only divisibility by four is tested here; once a wheel is scrolled, the Calendar in
        // wheelListener decides month lengths.
        final boolean leapYear = year % 4 == 0;
        int dayNum;
        // The day count comes from the initial month and year; wheelListener resizes it when
        // those wheels are scrolled.
        switch (month) {
            // 31 days for months 1, 3, 5, 7, 8, 10 and 12, 28 or 29 for February, and 30
            // otherwise.
            case 3:
            case 5:
            case 10:
            case 12:
            case 1:
            case 7:
            case 8:
                dayNum = 31;
                break;
            case 2:
                dayNum = leapYear ? 29 : 28;
                break;
            default:
                dayNum = 30;
        }
        dayWheel.setAdapter(new NumberWheelAdapter(1, dayNum, "%02d"));
        dayWheel.setLabel("日");
        dayWheel.setCyclic(true);
        dayWheel.scrollingListeners.add(wheelListener);

        // Indexes mirror the adapters: the year minus the first year offered, and the month and
        // day minus one.
        yearWheel.setCurrentItem(year - (AppUtils.getCurrentYear() -70));
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
    }


}
