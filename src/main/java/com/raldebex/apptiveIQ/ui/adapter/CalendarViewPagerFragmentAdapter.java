/*
 * Creates the pages of a calendar pager: one CalendarViewFragment per inner list in dates, each
 * given the whole list, its page index and the shared click listener. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed. Every page title is
 * empty.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.raldebex.apptiveIQ.interfaces.OnItemClickListener;
import com.raldebex.apptiveIQ.model.DayModel;
import com.raldebex.apptiveIQ.ui.fragment.CalendarViewFragment;

import java.util.ArrayList;

public class CalendarViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

    ArrayList<ArrayList<DayModel>> dates;
    int position;
    OnItemClickListener listener;

    public CalendarViewPagerFragmentAdapter(final FragmentManager fm, final ArrayList<ArrayList<DayModel>> dates, final int position, final OnItemClickListener listener) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.dates = dates;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(final int position) {
        // The page index passed here is this method's parameter, which shadows the field of the
        // same name.
        return CalendarViewFragment.newInstance(dates, position, listener);
    }

    @Override
    public int getCount() {
        // One page per inner list, so twelve lists give twelve pages.
        return dates.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return "";
    }
}
