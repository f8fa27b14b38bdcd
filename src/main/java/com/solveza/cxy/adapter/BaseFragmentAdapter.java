package com.solveza.cxy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private int mListVersion;

    public BaseFragmentAdapter(FragmentManager fm) {
        // Only the current page's fragment reaches RESUMED; the other pages stop at STARTED.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
    }

    /**
     * This does not notify the pager, so the caller must call notifyDataSetChanged.
     */
    public void setFragments(List<Fragment> fragments){
        this.mFragments = fragments;
        mListVersion++;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments != null ? mFragments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids stay the positions until setFragments gives a new list; then they change, so the
        // pager does not reuse the old fragments it saved under the old ids.
        return ((long) mListVersion << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list reports 0 pages, so getItem is not asked for a position.
        return mFragments == null ? 0 : mFragments.size();
    }
}
