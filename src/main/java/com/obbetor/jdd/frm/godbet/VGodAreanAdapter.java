/*
 * Supplies the three pages of a tabbed pager. Each position lazily creates its fragment through
 * getInstance and keeps it in a field, so later calls return the same object. The tab titles come
 * from TITLES by position.
 */
package com.obbetor.jdd.frm.godbet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obbetor.jdd.frm.godbet.vgod.VGodFollowFragment;
import com.obbetor.jdd.frm.godbet.vgod.VGodRecommendFragment;
import com.obbetor.jdd.frm.godbet.vgod.VgodCareFragment;

public class VGodAreanAdapter extends FragmentPagerAdapter {

    private final String[] TITLES = {"我的关注", "我的跟单", "我的推荐"};

    private VgodCareFragment careFragment;

    private VGodFollowFragment followFragment;

    private VGodRecommendFragment recommendFragment;
    public VGodAreanAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {

        // Positions 0, 1 and 2 map to the care, follow and recommend fragments. Any other position
        // falls back to the care fragment.
        if(position == 0){
            if(careFragment == null){
                careFragment = VgodCareFragment.getInstance();
            }
            return careFragment;
        }else if(position == 1 ) {
            if(followFragment ==null)
            {
                followFragment  = VGodFollowFragment.getInstance();
            }
            return followFragment;
        }else if(position == 2 )
        {
            if(recommendFragment ==null)
            {
                recommendFragment  = VGodRecommendFragment.getInstance();
            }
            return recommendFragment;
        }
        if(careFragment == null){
            careFragment = VgodCareFragment.getInstance();
        }
        return careFragment;
    }
    @Override
    public int getCount() {
        // The count follows TITLES, so there are three pages.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
