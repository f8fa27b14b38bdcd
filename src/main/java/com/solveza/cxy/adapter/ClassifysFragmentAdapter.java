/*
 * Pages category fragments, one tab per category, and titles each tab from the category's gc_name.
 */
package com.solveza.cxy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solveza.cxy.bean.ClassifyBean;
import com.solveza.cxy.fragment.ClassifyItemListFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassifysFragmentAdapter extends FragmentPagerAdapter {

    /**
     * getCount uses this list while getItem uses fragmentList. setFragmentList fills both at once,
     * but setList changes only this one, so the two must stay the same length.
     */
    private List<ClassifyBean> classifies = new ArrayList<>();
    private List<ClassifyItemListFragment> fragmentList = new ArrayList<>();

    public ClassifysFragmentAdapter(FragmentManager fm) {
        // Only the fragment on screen is moved up to resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setList(List<ClassifyBean> classifies) {
        this.classifies.clear();
        this.classifies.addAll(classifies);
        notifyDataSetChanged();
    }

    public void setFragmentList(List<ClassifyItemListFragment> lists, List<ClassifyBean> classifies) {
        this.fragmentList.clear();
        this.fragmentList.addAll(lists);
        this.classifies.clear();
        this.classifies.addAll(classifies);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = classifies.get(position).gc_name;
        if (title == null) {
            title = "";
        } else if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }
}
