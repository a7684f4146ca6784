/*
 * Supplies the four pages of the profile screen, all built once in the constructor for the profile
 * id the activity holds at that moment, with titles taken from a fixed array.
 */
package com.obbetor.jdd.frm.godbet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.obbetor.jdd.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GodCenterViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> baseFragments = new ArrayList<BaseFragment>();
    /**
     * getCount uses this array's length, so it must match the number of fragments added in the
     * constructor.
     */
    private final String[] TITLES = new String[]{"动态", "竞技战绩", "Ta的晒单", "大神擂台"};

    /**
     * recommuserid must already be set on the activity, since each page receives it here; the
     * arena page also gets false.
     */
    public GodCenterViewPagerAdapter(GodCenterActivity godCenterActivity) {
        super(godCenterActivity.getSupportFragmentManager());
        baseFragments.add(NewCenterDynamicFragment.newInstance(godCenterActivity.recommuserid));
        baseFragments.add(NewVCenterGainsFragment.newInstance(godCenterActivity.recommuserid));
        baseFragments.add(NewPostOrderFragment.newInstance(godCenterActivity.recommuserid));
        baseFragments.add(NewCenterArenaFragment.newInstance(godCenterActivity.recommuserid, false));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        return baseFragments.get(position);
    }
}
