/*
 * Builds the custom view for each tab of the main screen's TabLayout; TabLayoutMediator calls it
 * once per position. Each tab is a centred TextView that shows the title from tabTitles with the
 * icon from tabIcons drawn above the text. Both arrays therefore need an entry for every position.
 */
package app.listener;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.ktk.R;
import com.app.ktk.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.util.AppUtils;

public class MainTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy{

    public final MainActivity activity;

    public MainTabConfigurator(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        TextView tv = new TextView(activity);
        // The empty state set must come after state_selected, because the first matching row wins.
        // Selected tabs get the base text colour and all others get grey.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{ }
        };
        int[] colors = new int[]{
                activity.getResources().getColor(R.color.baseTextColor),
                activity.getResources().getColor(R.color.baseTextColor_gray)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // The text has 2dp of top padding and a 2dp gap from the icon. With font padding turned
        // off, the text sits directly under the icon.
        tv.setPadding(0, AppUtils.dipToPx(activity, 2.0F), 0, 0);
        tv.setText(activity.tabTitles[position]);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tv.setTextColor(colorStateList);
        tv.setGravity(Gravity.CENTER);
        tv.setCompoundDrawablePadding(AppUtils.dipToPx(activity, 2.0F));
        tv.setIncludeFontPadding(false);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, activity.tabIcons[position],0,0);
        tab.setCustomView(tv);
    }
}
