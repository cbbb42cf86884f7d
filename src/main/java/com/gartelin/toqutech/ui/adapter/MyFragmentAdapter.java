/*
 * Pages through a fixed list of fragments given by the caller, with an optional parallel list of
 * tab titles.
 */
package com.gartelin.toqutech.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // The caller's lists are used directly; the empty lists set at the fields are replaced
        // here.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int id) {
        // Defers to the framework, which uses the position as the id.
        return super.getItemId(id);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title list gives "" for every page; a non-empty one must have an entry for each
        // fragment index.
        return titles.size() > 0 ? titles.get(position) : "";
    }
}
