/*
 * Hosts a toolbar and a two-tab strip above a single content container, and swaps a child fragment
 * into that container whenever a tab is selected. The shared GlobalState readiness flag decides
 * every choice: when it is set, both tabs show the same DevelopingFragment and no toolbar menu is
 * inflated; otherwise tab 0 shows GodMainFragment and tab 1 shows GodCertificationFragment.
 * Children are created lazily and cached in fields, so returning to a tab reuses the same
 * instance. The first child is placed either in onCreateView or, once onStart has run, by
 * setUserVisibleHint when the page becomes visible.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.frm.DevelopingFragment;
import com.obbetor.jdd.frm.godbet.vgod.GodCertificationFragment;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;

public class GodMainCenterFragment extends BaseFragment {
	private static final String TAG = "GodMainCenterFragment";
	private View rootView;
	private Toolbar toolbar;
	private TabLayout tabLayout;
	// 当前页面
	public int curTab = 0;

	private DevelopingFragment developingFragment;

	/**
	 * Must run after rootView is inflated, because every view is looked up from it.
	 */
	private void initView() {
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitle("大神擂台");

		// The right-hand menu, with its help and search actions, exists only when the readiness
		// flag is clear.
		if (GlobalState.getInstance().isReady()) {
		} else {
			toolbar.inflateMenu(R.menu.toolbar_right);
			Menu menu = toolbar.getMenu();
			MenuItem item = menu.findItem(R.id.action_right_one);
			item.setIcon(R.drawable.god_main_caption);

			MenuItem item1 = menu.findItem(R.id.action_right_two);
			item1.setVisible(true);
			item1.setIcon(R.drawable.search_find_white);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent = null;

					switch (item.getItemId()) {
						case R.id.action_right_one: // 说明
							// curTab picks which title and rules page the help screen receives,
							// and a different action code is recorded for each tab.
							if (curTab == 0) {
								UserDao.getInstance(getActivity()).addAction(110227, "");
								intent = new Intent(getActivity(), CaiPiaoHelp.class);
								intent.putExtra("cp_title", "大神擂台");
								intent.putExtra("cp_url", "https://h5.jdd.com/common/rules/rule/dslt_new.html");
								startActivity(intent);

							} else {
								UserDao.getInstance(getActivity()).addAction(110072, "");
								intent = new Intent(getActivity(), CaiPiaoHelp.class);
								intent.putExtra("cp_title", "认证大神");
								intent.putExtra("cp_url", "https://h5.jdd.com/common/rules/rule/rzdssm1.html");
								startActivity(intent);
							}

							break;
						case R.id.action_right_two: // 查找
							UserDao.getInstance(getActivity()).addAction(100005, "");
							intent = new Intent(getActivity(), SearchActivity.class);
							startActivity(intent);
							break;
						default:
							break;
					}
					// Returning true marks every click as handled, including unknown item ids.
					return true;
				}
			});
		}

		tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
		tabLayout.addTab(tabLayout.newTab().setText("普通大神"));
		tabLayout.addTab(tabLayout.newTab().setText("认证大神"));

		// Posted to the view's queue so the margins are applied after the tab strip has had a
		// layout pass, rather than before its tabs have sizes.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				AppUtils.setTabIndicatorMargins(tabLayout, 16, 0);
			}
		});

		// The listener is added after both tabs, so it is not called for the automatic selection
		// of tab 0; the first child comes from onCreateView or setUserVisibleHint instead.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// replace removes whatever child is currently in fragment_content, so only one
				// child is attached there at a time.
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				curTab = tab.getPosition();

				switch (tab.getPosition()) {
					case 0:
						UserDao.getInstance(getActivity()).addAction(110226, ""); // 普通大神
						if (GlobalState.getInstance().isReady()) {
							if (developingFragment == null) {
								developingFragment = DevelopingFragment.instance();
							}
							ft.replace(R.id.fragment_content, developingFragment, "developingFragment");
						} else {
							if (godMainFragment == null) {
								godMainFragment = GodMainFragment.instance();
							}
							ft.replace(R.id.fragment_content, godMainFragment, "godMainFragment");
						}
						break;
					case 1:
						if (GlobalState.getInstance().isReady()) {
							if (developingFragment == null) {
								developingFragment = DevelopingFragment.instance();
							}
							ft.replace(R.id.fragment_content, developingFragment, "developingFragment");
						} else {
							UserDao.getInstance(getActivity()).addAction(110071, ""); // 认证大神
							if (godCertificationFragment == null) {
								godCertificationFragment = GodCertificationFragment.newInstance();
							}
							ft.replace(R.id.fragment_content, godCertificationFragment, "godCertificationFragment");
						}
						break;
				}

				// commitAllowingStateLoss lets the switch go through even after the host's state
				// has been saved, at the cost of the change possibly being lost on restore.
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	public static GodMainCenterFragment instance() {
		return new GodMainCenterFragment();
	}

	/**
	 * Cached children, null until their tab first needs them and reused on later switches.
	 */
	private GodMainFragment godMainFragment;
	private GodCertificationFragment godCertificationFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.godmaincenter_layout, container, false);
		initView();

		// A child is added at creation only when navigationId has exactly this value. Otherwise the
		// first content arrives through setUserVisibleHint.
		if (godMainFragment == null && GlobalState.getInstance().getNavigationId() == 10003) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			godMainFragment = GodMainFragment.instance();
			ft.replace(R.id.fragment_content, godMainFragment, "godMainFragment");
			ft.commitAllowingStateLoss();
		}

		return rootView;
	}

	@Override
	public void refresh() {

	}

	/**
	 * Set once onStart has run; setUserVisibleHint can be called before the view exists, and this
	 * flag keeps it from adding a child before the container is in place.
	 */
	protected boolean isFirstPrepared = false;

	@Override
	public void onStart() {
		super.onStart();
		isFirstPrepared = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	// Each branch adds its child only while the cached field is still null, so repeated visibility
	// changes do not stack transactions; for example, a second call with the flag clear finds
	// godMainFragment set and does nothing.
	if (this.getUserVisibleHint() && isFirstPrepared) {
			if (GlobalState.getInstance().isReady()) {
				if (developingFragment == null) {
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					developingFragment = DevelopingFragment.instance();
					ft.replace(R.id.fragment_content, developingFragment, "developingFragment");
					ft.commitAllowingStateLoss();
				}
			} else {
				if (godMainFragment == null) {
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					godMainFragment = GodMainFragment.instance();
					ft.replace(R.id.fragment_content, godMainFragment, "godMainFragment");
					ft.commitAllowingStateLoss();
				}
			}
		}
	}


}
