/*
 * Feeds a pager with one SubCategoryViewFragment per entry in the section list. Each page gets the
 * whole list, the selected section, the type, its own position and the shared click listener, and
 * the page count follows the list size.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.raldebex.apptiveIQ.interfaces.OnItemClickListener;
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum;
import com.raldebex.apptiveIQ.ui.fragment.SubCategoryViewFragment;

import java.util.List;

public class SubCategoryViewPagerFragmentStaticAdapter extends FragmentStatePagerAdapter {

    List<SectionDatum> category;
    int selectedSection;
    String type, url;
    OnItemClickListener listener;

    public SubCategoryViewPagerFragmentStaticAdapter(FragmentManager fm, List<SectionDatum> category, int selectedSection, String type, String url, OnItemClickListener listener) {
        // With this behaviour only the visible fragment reaches the resumed state, while
        // neighbouring pages stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.category = category;
        this.selectedSection = selectedSection;
        this.type = type;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call, and its position tells it which entry of the
        // shared list to show.
        return SubCategoryViewFragment.newInstance(category, selectedSection, type, position, listener);
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab title is empty.
        return "";
    }
}
