/*
 * Pager adapter over a list of fragments, with only the current fragment resumed. setFragments
 * swaps the list but does not notify the pager, so the caller must call notifyDataSetChanged
 * itself. After that, every page is rebuilt because getItemPosition returns POSITION_NONE. A null
 * list gives 0 pages.
 */
package com.solveza.cxy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    public BaseFragmentStateAdapter(FragmentManager fm) {
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public BaseFragmentStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
    }

    public void setFragments(List<Fragment> fragments){
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments != null ? mFragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
