/*
 * Shows a tab strip over a pager of follow and fan lists for the userId passed in the intent,
 * along with the two counts. The pager adapter is created with this activity and holds a counts
 * list behind the tab titles. setTabTitle writes a count into that list at a tab index and makes
 * the strip redraw its titles.
 */
package com.obbetor.jdd.frm.godbet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.widget.viewpage.PagerSlidingTabStrip;

/**
 * 关注、好友activity
 *
 */
public class FollowAndFansActivity extends BaseToolbarActivity {

	private PagerSlidingTabStrip tabs;

	public FollowFansViewPagerAdapter followFansViewPagerAdapter;
	public long userId;
	public int AttentionCount;
	public int FansCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_follow_and_fans);
		userId = getIntent().getLongExtra("userId",0);
		AttentionCount = getIntent().getIntExtra("AttentionCount",0);
		FansCount = getIntent().getIntExtra("FansCount",0);
		titleBar("TA的好友");
		initViewPagerAndTab();
	}
	/**
	 *	初始化viewpager和tab
	 */
	private void initViewPagerAndTab(){
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_god_center);
		followFansViewPagerAdapter = new FollowFansViewPagerAdapter(this);
		viewPager.setAdapter(followFansViewPagerAdapter);
		// Keeps every page alive off screen, so switching tabs does not rebuild a page and reload
		// its list.
		viewPager.setOffscreenPageLimit(followFansViewPagerAdapter.getCount());
		//注入slidingTab
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTextColorResource(R.color.common_txt_color);
		tabs.setSelectedTextColorResource(R.color.red_text);
		tabs.setIndicatorColorResource(R.color.red_text);
		tabs.setDividerColorResource(R.color.transparent);
		tabs.setUnderlineColorResource(R.color.ui_new_bifeng_top_divider);
		tabs.setUnderlineHeight(1);
		tabs.setViewPager(viewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:  
			finish();
		break;
		}
		// Home closes the screen, and the item is still passed to super.
		return super.onOptionsItemSelected(item);
	}

	/**
	 *	设置tab标题中的数量
	 */
	public void setTabTitle(int count,int tab){
		// Both the adapter and tabs are set in initViewPagerAndTab, so this works only after
		// onCreate. tab must be a valid index into counts.
		followFansViewPagerAdapter.counts.set(tab,count);
		tabs.notifyDataSetChanged();
	}
}
