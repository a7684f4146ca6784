/*
 * Screen with three tabbed pages from VGodAreanAdapter. The static curTab is shared by every
 * instance and can be preset with the "curTab" intent extra. It decides which page opens first and
 * where the recommend button leads. Selecting a tab moves the pager, logs an action id through
 * UserDao for the first and third tabs, and opens the login screen when the user moves to a
 * different tab while not logged in. A login listener is kept for the activity's lifetime.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;

/**
 * 我的擂台
 */

public class VGodMineActivity extends BaseToolbarActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private VGodAreanAdapter adapter;

    private TabLayout tabLayout;

    private LoginManager.LoginListener loginListener;

    /**
     * Static, so it outlives the activity. Opening the screen again without the extra returns to
     * the last tab.
     */
    public static int curTab = 0;
    public static final int REQUSET_CANCEL_CARE= 1;
    public static final int REQUSET_CHANGE_REWARD= 2;

    private void initView(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        adapter = new VGodAreanAdapter(getSupportFragmentManager());;
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so all three fragments stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Bind the tabs to the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("我的关注"));
        tabLayout.addTab(tabLayout.newTab().setText("我的跟单"));
        tabLayout.addTab(tabLayout.newTab().setText("我的推荐"));
        // setupWithViewPager builds the tab row again from the adapter's page titles, which match
        // the three texts above.
        tabLayout.setupWithViewPager(viewPager);
         // Posted so the margins are set after the tab views have been laid out.
         tabLayout.post(new Runnable() {
             @Override
             public void run() {
                 AppUtils.setTabIndicatorMargins(tabLayout,16,0);
             }
         });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when the user taps a tab directly.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()){
                    case 0:
                        UserDao.getInstance(VGodMineActivity.this).addAction(110123, "");
                        // setTabInfo runs before curTab is updated below, so it compares against
                        // the tab that was selected before.
                        setTabInfo(0);
                        break;

                    case 1:
                        setTabInfo(1);

                        break;
                    case 2:
                        UserDao.getInstance(VGodMineActivity.this).addAction(110127, "");
                        setTabInfo(2);
                        break;
                }
               // The chosen tab is kept in the static field.
               curTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setCurrentItem(curTab);

    }

    /**
     * Acts only when index differs from curTab. It stores the new index and, if the user is not
     * logged in, opens LoginActivity. With curTab 0 and tab 2 selected, curTab becomes 2 and login
     * opens; selecting the same tab again does nothing.
     */
    private void setTabInfo(int index){
        if(index==0 || index==1 || index==2){
            if (index!= curTab){
                curTab= index;
                if(!GlobalState.getInstance().isComplete()){
                    startActivity(new Intent(VGodMineActivity.this, com.obbetor.jdd.frm.yhzx.LoginActivity.class));
                    return;
                }
            }
        }


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.immediately_recommend_button:
                // The action is logged before the login check, so taps by logged-out users are
                // logged too.
                UserDao.getInstance(VGodMineActivity.this).addAction(110128, "");
                if(!GlobalState.getInstance().isComplete()){
                    startActivity(new Intent(VGodMineActivity.this, com.obbetor.jdd.frm.yhzx.LoginActivity.class));
                    return;
                }
                // Tabs 0 and 2 lead to GodPowerActivity. Tab 1 opens JcfootballActivity with a
                // navigator action passed as JSON text.
                if(curTab == 0 ||curTab == 2){
                    Intent intent = new Intent(this,GodPowerActivity.class);
                    startActivity(intent);
                }else if(curTab ==1 ){
                    Intent intent = new Intent(this,JcfootballActivity.class);
                    intent.putExtra("action_string", JSON.toJSONString(NavigatorRouter.createAction(0, 0, 9)));
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.vgod_activity_layouy);
        // The extra, when present, overrides the static curTab. Without extras the last remembered
        // tab is kept.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            curTab = bundle.getInt("curTab",0);
        }

        loginListener = new LoginManager.LoginListener() {
            @Override
            public void onLoginFinished(String sessionId, int userId, String userName, int isVgod) {
            }
            @Override
            public void onLoginStart(String mobile, int type) {
            }

            @Override
            public void onLogout() {
            }
        };
        // Registered here and removed in onDestroy, so the manager keeps no closed screen.
        LoginManager.getInstance().addListener(loginListener);
        titleBar("我的擂台");
        initView();
        // With curTab already equal to the tab being selected, setTabInfo sees no change, so
        // opening straight onto a tab never triggers the login redirect.
        switch (curTab){
            case 0:
                tabLayout.getTabAt(0).select();
                break;
            case 1:
                tabLayout.getTabAt(1).select();
                break;
            case 2:
                tabLayout.getTabAt(2).select();
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        // Returns true for every menu item, so no item goes on to default handling.
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume: the window pans for the keyboard, and the keyboard starts
        // hidden.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(loginListener);
    }
}
