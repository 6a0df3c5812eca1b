/*
 * Serves pages from two parallel vectors: position n shows fragments[n] with the title titles[n],
 * so both vectors must have the same length and order. Both are kept by reference, and
 * getItemPosition always answers POSITION_NONE, so notifyDataSetChanged makes the pager drop and
 * recreate every page from the current vectors.
 */
package app.thermostat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Vector;

/**
 * The main screen's pages: the summary and one page per thermostat. The pages are cleared and
 * rebuilt on each screen build, so no page position is kept.
 */
public final class ThermostatPagerAdapter extends FragmentStatePagerAdapter {
    public Vector<Fragment> fragments;
    public Vector<String> titles;

    public ThermostatPagerAdapter(FragmentManager fm, Vector<Fragment> fragments, Vector<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
