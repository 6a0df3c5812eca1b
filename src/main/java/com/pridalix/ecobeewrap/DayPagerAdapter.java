/*
 * Feeds a fragment pager exactly seven pages, for indexes 0 to 6. getItem builds a fresh
 * ScheduleActivity.DayFragment, gives it a reference to this adapter and puts its index under the
 * "day" argument. Page titles come from ScheduleActivity.dayNames.
 */
package com.pridalix.ecobeewrap;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public final class DayPagerAdapter extends FragmentStatePagerAdapter {

    @Override
    public final int getCount() {
        return 7;
    }

    @Override
    public final Fragment getItem(int position) {
        ScheduleActivity.DayFragment fragment = new ScheduleActivity.DayFragment();
        fragment.pagerAdapter = this;
        Bundle args = new Bundle();
        args.putInt("day", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int pos) {
        String[] dayNames = ScheduleActivity.dayNames;
        // dayNames needs at least seven entries, or the title for pos 6 throws
        // ArrayIndexOutOfBoundsException.
        return dayNames[pos];
    }

    @Override
    public final int getItemPosition(Object any) {
        // Pages are rebuilt whenever the data set changes.
        return POSITION_NONE;
    }

    public DayPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
