/*
 * Feeds a ViewPager from a prepared list of fragments, one page per entry in list order. A null
 * list is replaced by an empty one, so getCount and getItem never see null.
 */
package com.galtatra.income.call.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtatra.income.call.base.BaseFragment;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<BaseFragment>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Titles are returned only when this list exists and its size matches the fragment count;
     * otherwise getPageTitle falls back to the superclass, which returns null.
     */
    private ArrayList<String> titles;

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || titles.size() != fragments.size())
            return super.getPageTitle(position);
        return titles.get(position);
    }
}
