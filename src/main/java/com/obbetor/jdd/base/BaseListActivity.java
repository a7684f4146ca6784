package com.obbetor.jdd.base;

import android.app.ListActivity;

/**
 * 项目的基本ListActivity
 */
public class BaseListActivity extends ListActivity {
}
