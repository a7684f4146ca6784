/*
 * Two-page pager whose fragments are both built once in the constructor for the activity's
 * recommuserid. Position 0 is the arena fragment and 1 the gains fragment, matching the order in
 * TITLES.
 */
package com.obbetor.jdd.frm.godbet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.obbetor.jdd.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class VGodCenterViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] TITLES = {"推荐", "战绩"};
    private List<BaseFragment> baseFragments;
    /**
     * The activity supplies both the fragment manager and recommuserid, so recommuserid must be
     * set before this adapter is created.
     */
    public VGodCenterViewPagerAdapter(VGodCenterActivity mFragmentManager){
        super(mFragmentManager.getSupportFragmentManager());
        baseFragments = new ArrayList<>();
        baseFragments.add(NewCenterArenaFragment.newInstance(mFragmentManager.recommuserid,true));
        baseFragments.add(NewVCenterGainsFragment.newInstance(mFragmentManager.recommuserid));
    }
    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {

        return baseFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
