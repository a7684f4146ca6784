/*
 * Supplies the five pages of a tabbed pager (home, live score, god, find, user) and, for the tab
 * strip, each page's title, normal and pressed icons and badge placement. Positions are the VIEW_*
 * constants, and every provider method checks the 0 to VIEW_SIZE-1 range first and returns null, 0
 * or an empty array outside it. Fragments are created lazily through each class's instance()
 * factory and cached in fields, so later calls for the same position return the same object. The
 * user-center fragment can be read back through its getter only after the pager has requested that
 * page.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.RelativeLayout;

import com.obbetor.jdd.R;
import com.obbetor.jdd.fragment.frm.FindFragment;
import com.obbetor.jdd.fragment.frm.HomeHallFragment;
import com.obbetor.jdd.fragment.frm.UserCenterFragment;
import com.obbetor.jdd.frm.godbet.GodMainCenterFragment;
import com.obbetor.jdd.frm.livescore.LiveScoreFragment;
import com.obbetor.jdd.widget.viewpage.AdvancedPagerSlidingTabStrip;
import com.obbetor.jdd.widget.viewpage.TipsMargins;

public class MainFragmentAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.PageIconProvider, AdvancedPagerSlidingTabStrip.TipsProvider {
    private Context context;
    public GodMainCenterFragment godMainFragment;
    public HomeHallFragment homeFragment;
    public LiveScoreFragment liveScoreFragment;
    private UserCenterFragment userCenterFragment;
    private FindFragment findFragment;

    /**
     * Page positions in tab order; VIEW_SIZE is the page count returned by getCount and the upper
     * bound of every range check.
     */
    public static final int VIEW_HOME = 0;
    public static final int VIEW_LIVE = 1;
    public static final int VIEW_GOD = 2;
    public static final int VIEW_FIND = 3;
    public static final int VIEW_USER = 4;
    public static final int VIEW_SIZE = 5;

    public MainFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return VIEW_SIZE;
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions yield null instead of reaching the switch.
        if (position < 0 || position >= VIEW_SIZE) {
            return null;
        }
        switch (position) {
            case VIEW_HOME:
                // Creates the fragment on first request and returns the cached instance
                // afterwards, so getItem never builds a second fragment for the same position.
                if (homeFragment == null) {
                    homeFragment = HomeHallFragment.instance();
                }
                return homeFragment;
            case VIEW_LIVE:
                if (liveScoreFragment == null) {
                    liveScoreFragment = LiveScoreFragment.instance();
                }
                return liveScoreFragment;
            case VIEW_GOD:
                if (godMainFragment == null) {
                    godMainFragment = GodMainCenterFragment.instance();
                }
                return godMainFragment;
            case VIEW_FIND:
                if (findFragment == null) {
                    findFragment = FindFragment.instance();
                }
                return findFragment;
            case VIEW_USER:
                if (userCenterFragment == null) {
                    userCenterFragment = UserCenterFragment.instance();
                }
                return userCenterFragment;
            default:
                break;
        }
        return null;
    }

    @Override
    public Integer getPageIcon(int position) {
        // Out-of-range positions get resource id 0 instead of a drawable.
        if (position < 0 || position >= VIEW_SIZE) {
            return 0;
        }
        switch (position) {
            case VIEW_HOME:
                return R.drawable.mh_buy_normal;
            case VIEW_LIVE:
                return R.drawable.mh_score_normal;
            case VIEW_USER:
                return R.drawable.mh_user_normal;
            case VIEW_GOD:
                return R.drawable.mh_dslt_normal;
            case VIEW_FIND:
                return R.drawable.mh_find_normal;
            default:
                break;
        }
        return 0;
    }

    @Override
    public Rect getPageIconBounds(int position) {
        // No custom bounds are supplied for any page.
        return null;
    }

    @Override
    public Integer getPageSelectIcon(int position) {
        // Same range guard as getPageIcon; the ids below are the pressed variants of the normal
        // icons.
        if (position < 0 || position >= VIEW_SIZE) {
            return 0;
        }
        switch (position) {
            case VIEW_HOME:
                return R.drawable.mh_buy_pressed;
            case VIEW_LIVE:
                return R.drawable.mh_score_pressed;
            case VIEW_USER:
                return R.drawable.mh_user_pressed;
            case VIEW_GOD:
                return R.drawable.mh_dslt_pressed;
            case VIEW_FIND:
                return R.drawable.mh_find_pressed;
            default:
                break;
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read from string resources on every call, so they follow the context's
        // current locale.
        if (position < 0 || position >= VIEW_SIZE) {
            return null;
        }
        switch (position) {
            case VIEW_HOME:
                return context.getString(R.string.main_home);
            case VIEW_LIVE:
                return context.getString(R.string.main_live);
            case VIEW_USER:
                return context.getString(R.string.main_user);
            case VIEW_GOD:
                return context.getString(R.string.main_god);
            case VIEW_FIND:
                return context.getString(R.string.main_find);

            default:
                break;
        }
        return null;

    }

    @Override
    public Drawable getTipsDrawable(int position) {
        // No page supplies a badge drawable.
        return null;
    }

    @Override
    public TipsMargins getTipsMargins(int position) {
        // Only the user page gets badge margins; every other position, valid or not, returns null.
        // The middle two values come from dimension resources converted to whole pixels.
        if (position < 0 || position >= VIEW_SIZE) {
            return null;
        }
        switch (position) {
            case VIEW_USER:
                return new TipsMargins(0,
                        context.getResources().getDimensionPixelSize(R.dimen.common_gap_small), context.getResources().getDimensionPixelSize(R.dimen.common_gap_normal),
                        0);
            default:
                break;
        }
        return null;
    }

    @Override
    public int[] getTipsRule(int position) {
        // Each valid page aligns its badge to the parent's right edge; out-of-range positions get
        // an empty rule list.
        if (position < 0 || position >= VIEW_SIZE) {
            return new int[0];
        }
        switch (position) {
            case VIEW_HOME:
            case VIEW_LIVE:
            case VIEW_GOD:
            case VIEW_FIND:
            case VIEW_USER:
                return new int[]{RelativeLayout.ALIGN_PARENT_RIGHT};
            default:
                break;
        }
        return new int[0];
    }

    /**
     * Returns null until getItem(VIEW_USER) has created the fragment.
     */
    public UserCenterFragment getUserCenterFragment() {
        return userCenterFragment;
    }
}
