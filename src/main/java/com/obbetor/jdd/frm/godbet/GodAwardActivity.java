/*
 * Shows award dates in an expandable list filled by AwardDateAdapter, and opens a rules page from
 * the toolbar. The first group is expanded when the adapter has any groups. The toolbar item
 * records an action through UserDao and then starts CaiPiaoHelp with a title and page URL.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.util.sql.UserDao;

/**
 *	大神奖励Activity
 *
 */

public class GodAwardActivity extends BaseToolbarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_god_award);
		titleBar(R.string.god_award_title);
		initView();
	}
	/**
	 *	初始化窗口元素
	 */
	private void initView(){
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.elv_date);
		AwardDateAdapter mAdapter = new AwardDateAdapter(this);
		listView.setAdapter(mAdapter);
		// The check avoids expanding group 0 when the adapter has no groups.
		if(mAdapter.getGroupCount() > 0){
			listView.expandGroup(0);
		}
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
        menu.findItem(R.id.action_right_one).setTitle("说明");
        return true;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:  
			finish();
		break;
		case R.id.action_right_one:
			// The action is recorded before the help page is opened.
			UserDao.getInstance(self).addAction(110233, "");
			Intent intent = new Intent(this, CaiPiaoHelp.class);
			intent.putExtra("cp_title", "说明");
			intent.putExtra("cp_url", "https://h5.lottery.example/common/rules/rule/dslt_jl.html");
			startActivity(intent);
		break;
		}
        // Returns true for every item, including unhandled ones, so super never receives them.
        return true;
	}
}
