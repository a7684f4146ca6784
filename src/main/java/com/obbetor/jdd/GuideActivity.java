package com.obbetor.jdd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbetor.jdd.base.BaseActivity;

/**
 * The first-run guide: one page introducing the app; its button opens the main screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, JddMainActivity.class));
		finish();
	}
}
