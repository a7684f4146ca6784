package com.obbetor.jdd.frm.godbet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The two lists of a user's friends: fans (tab 0, command 1341) and the users followed (tab 1,
 * command 134), each titled with its count. FollowAndFansActivity.setTabTitle updates the counts.
 */
public class FollowFansViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] TITLES = new String[]{"粉丝", "关注"};
    private List<FollowFansFragment> fragments = new ArrayList<FollowFansFragment>();
    public List<Integer> counts = new ArrayList<Integer>();

    public FollowFansViewPagerAdapter(FollowAndFansActivity activity) {
        super(activity.getSupportFragmentManager());
        for (int tab = 0; tab < TITLES.length; tab++) {
            fragments.add(FollowFansFragment.newInstance(activity.userId, tab));
        }
        counts.add(activity.FansCount);
        counts.add(activity.AttentionCount);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position] + " " + counts.get(position);
    }
}
