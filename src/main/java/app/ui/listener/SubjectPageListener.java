/*
 * Saves the subject chosen for a category each time the pager selects a page; the scroll callbacks
 * do nothing. Only category and subjects are stored, and the fragment argument is not kept.
 */
package app.ui.listener;

import androidx.viewpager.widget.ViewPager;

import com.app.ktk.bean.ExamSubject;
import com.app.ktk.fragment.HomeFragment;

import app.user.session.UserSession;

import java.util.List;

public class SubjectPageListener implements ViewPager.OnPageChangeListener {

    public final String category;
    public final List<ExamSubject> subjects;

    /**
     * The list is kept by reference, so later changes to it change what onPageSelected looks up.
     */
    public SubjectPageListener(HomeFragment fragment, String category, List<ExamSubject> subjects) {
        this.category = category;
        this.subjects = subjects;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position must be within subjects, so the list must match the pager's page order and
        // count.
        UserSession.saveSubjectSelect(category, String.valueOf(subjects.get(position).SubjectID));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
