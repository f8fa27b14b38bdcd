/*
 * Feeds a ViewPager fragments and tab titles from two parallel lists, pairing fragment i with
 * title i.
 */
package com.solveza.cxy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 *
 */
public class GoodsClassifysFragmentAdapter extends FragmentPagerAdapter {

    private List<String> typeBeans = new ArrayList<>();
    private List<Fragment> mList = new ArrayList<>();


    public GoodsClassifysFragmentAdapter(FragmentManager fm) {
        // Only the visible fragment is moved to the resumed state.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Both lists are copied into the adapter's own lists. The titles list needs at least as many
     * entries as fragments, or getPageTitle runs past its end.
     */
    public void setList(List<Fragment> mList, List<String> typeBeans) {
        this.mList.clear();
        this.mList.addAll(mList);
        this.typeBeans.clear();
        this.typeBeans.addAll(typeBeans);
        notifyDataSetChanged();

    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return typeBeans.get(position);
    }
}
